/*
 * Body naming a source and a destination cid, serialized as source_cid and dest_cid, filled
 * through setters and printed by toString.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class EncRestoreEncBody {

    /**
     * Boolean.FALSE unboxes to false, so this print never runs; the fields below still default to
     * 0.
     */
    public EncRestoreEncBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @SerializedName("source_cid")
    private long sourceCid;
    @SerializedName("dest_cid")
    private long destCid;

    public void setSourceCid(long sourceCid) {
        this.sourceCid = sourceCid;
    }

    public void setDestCid(long destCid) {
        this.destCid = destCid;
    }

    @Override
    public String toString() {
        return "EncRestoreEncBody{" +
                "sourceCid=" + sourceCid +
                ", destCid=" + destCid +
                '}';
    }

}
