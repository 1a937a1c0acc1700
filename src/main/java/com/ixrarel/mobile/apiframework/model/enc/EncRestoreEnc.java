/*
 * Gson-read pair of organization ids from source_cid and dest_cid. It has the same JSON shape as
 * EncApplyAddCorp but is a separate type.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

public class EncRestoreEnc {
    /**
     * Missing keys leave both longs at 0.
     */
    @com.google.gson.annotations.SerializedName("source_cid")
    private long sourceCid;

    @com.google.gson.annotations.SerializedName("dest_cid")
    private long destCid;

    public EncRestoreEnc() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getSourceCid() {
        return sourceCid;
    }

    public long getDestCid() {
        return destCid;
    }

    @Override
    public String toString() {
        return "EncRestoreEnc{" +
                "sourceCid=" + sourceCid +
                ", destCid=" + destCid +
                '}';
    }
}
