/*
 * Gson-mapped body carrying a resId, written under the key res_id, together with a locale and a
 * version. The constructor sets all three; only version can be replaced later, through setVersion,
 * and locale has no getter. toString quotes all three values.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

public class GetTextResBody {
    @SerializedName("res_id")
    private String resId;
    private String locale;
    private String version;

    public GetTextResBody(String resId, String locale, String version) {
        this.resId = resId;
        this.locale = locale;
        this.version = version;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getResId() {
        return resId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GetTextResBody{" +
                "resId='" + resId + '\'' +
                ", locale='" + locale + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
