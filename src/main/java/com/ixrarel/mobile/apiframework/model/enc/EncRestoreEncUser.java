/*
 * Gson-read pair of user jids from source_jid and dest_jid. It has the same JSON shape as
 * EncApplyAddUser, but its fields are private and reachable only through the getters.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

public class EncRestoreEncUser {
    /**
     * Null when the key is absent.
     */
    @com.google.gson.annotations.SerializedName("source_jid")
    private String sourceJid;

    @com.google.gson.annotations.SerializedName("dest_jid")
    private String destJid;

    public EncRestoreEncUser() {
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
        return "EncRestoreEncUser{" +
                "sourceJid='" + sourceJid + '\'' +
                ", destJid='" + destJid + '\'' +
                '}';
    }
}
