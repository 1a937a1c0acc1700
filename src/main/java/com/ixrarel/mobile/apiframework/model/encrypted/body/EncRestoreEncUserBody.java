/*
 * Body naming a source and a destination jid, serialized as source_jid and dest_jid. Both start
 * null, and toString prints them in quotes, so an unset value shows as 'null'.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class EncRestoreEncUserBody {
    @SerializedName("source_jid")
    private String sourceJid;
    @SerializedName("dest_jid")
    private String destJid;

    public EncRestoreEncUserBody() {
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

    @Override
    public String toString() {
        return "EncRestoreEncUserBody{" +
                "sourceJid='" + sourceJid + '\'' +
                ", destJid='" + destJid + '\'' +
                '}';
    }
}
