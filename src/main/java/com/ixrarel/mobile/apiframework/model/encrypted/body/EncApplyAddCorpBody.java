/*
 * Request body for an add-corp application that Gson writes as source_cid, dest_cid and
 * authen_info. Values come in through setters and are read back only through serialization and
 * toString.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

public class EncApplyAddCorpBody {

    @com.google.gson.annotations.SerializedName("source_cid")
    private long sourceCid;
    @com.google.gson.annotations.SerializedName("dest_cid")
    private long destCid;
    @com.google.gson.annotations.SerializedName("authen_info")
    private String authenInfo;

    /**
     * Boolean.FALSE unboxes to false, so the print never runs; the block only leaves a reference
     * to Hack in the constructor.
     */
    public EncApplyAddCorpBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setSourceCid(long sourceCid) {
        this.sourceCid = sourceCid;
    }

    public void setAuthenInfo(String authenInfo) {
        this.authenInfo = authenInfo;
    }

    public void setDestCid(long destCid) {
        this.destCid = destCid;
    }

    @Override
    public String toString() {
        return "EncApplyAddCorpBody{" +
                "sourceCid=" + sourceCid +
                ", destCid=" + destCid +
                ", authenInfo='" + authenInfo + '\'' +
                '}';
    }
}
