/*
 * Body holding a jid and a destination cid, the latter serialized as dest_cid. With no setters or
 * constructor arguments, only reflection such as Gson's can give them values.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class EncOpenUserToEncBody {

    @SerializedName("dest_cid")
    private long destCid;
    private String jid;

    public EncOpenUserToEncBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "EncOpenUserToEncBody{" +
                "jid='" + jid + '\'' +
                ", destCid=" + destCid +
                '}';
    }
}
