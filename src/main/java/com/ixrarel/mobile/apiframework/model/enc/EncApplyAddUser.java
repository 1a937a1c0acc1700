/*
 * Gson-read pair of user jids taken from the JSON keys source_jid and dest_jid. The fields are
 * public as well as having getters, so callers can also change them directly.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

public class EncApplyAddUser {
    /**
     * Null when the key is absent, unlike the long ids of EncApplyAddCorp, which fall back to 0.
     */
    @com.google.gson.annotations.SerializedName("source_jid")
    public String sourceJid;

    @com.google.gson.annotations.SerializedName("dest_jid")
    public String destJid;

    public EncApplyAddUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getSourceJid() {
        return sourceJid;
    }

    public String getDestJid() {
        return destJid;
    }

    @Override
    public String toString() {
        return "EncApplyAddUser{" +
                "sourceJid='" + sourceJid + '\'' +
                ", destJid='" + destJid + '\'' +
                '}';
    }
}
