/*
 * Body holding one destination phone number under dest_phone, plus the inherited server_time and
 * type. The constructor is the one way to set destPhone in code.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

public class MgtRecommendPhone  extends  InvalidTokenBase{

    @SerializedName("dest_phone")
    private String destPhone;



    /**
     * With this constructor declared, the class has no no-argument constructor.
     */
    public MgtRecommendPhone(String destPhone) {
        this.destPhone = destPhone;
    }

    public String getDestPhone() {
        return destPhone;
    }

    @Override
    public String toString() {
        return "MgtRecommendPhone{" +
                "destPhone='" + destPhone + '\'' +
                '}';
    }
}
