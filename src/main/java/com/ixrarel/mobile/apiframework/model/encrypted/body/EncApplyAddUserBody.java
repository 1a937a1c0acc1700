/*
 * Request body for an add-user application that Gson writes as source_jid, dest_jid and
 * authen_info. Values come in through setters and are read back only through serialization and
 * toString.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

public class EncApplyAddUserBody {

    @com.google.gson.annotations.SerializedName("source_jid")
    private String sourceJid;
    @com.google.gson.annotations.SerializedName("dest_jid")
    private String destJid;
    @com.google.gson.annotations.SerializedName("authen_info")
    private String authenInfo;

    /**
     * Boolean.FALSE unboxes to false, so this print never runs; it only leaves a reference to Hack
     * in the constructor.
     */
    public EncApplyAddUserBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setSourceJid(String sourceJid) {
        this.sourceJid = sourceJid;
    }

    public void setDestJid(String destJid) {
        this.destJid = destJid;
    }

    public void setAuthenInfo(String authenInfo) {
        this.authenInfo = authenInfo;
    }

    @Override
    public String toString() {
        return "EncApplyAddUserBody{" +
                "sourceJid='" + sourceJid + '\'' +
                ", destJid='" + destJid + '\'' +
                ", authenInfo='" + authenInfo + '\'' +
                '}';
    }
}
