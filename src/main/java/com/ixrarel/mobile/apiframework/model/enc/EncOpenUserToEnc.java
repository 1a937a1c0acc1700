/*
 * Gson-read pair of a user jid (JSON key jid) and a destination organization id (dest_cid), with
 * toString for logging.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

public class EncOpenUserToEnc {
    private String jid;

    @com.google.gson.annotations.SerializedName("dest_cid")
    private long destCid;

    public EncOpenUserToEnc() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    /**
     * Primitive long, so a missing dest_cid reads as 0.
     */
    public long getDestCid() {
        return destCid;
    }

    @Override
    public String toString() {
        return "EncOpenUserToEnc{" +
                "jid='" + jid + '\'' +
                ", destCid=" + destCid +
                '}';
    }
}
