package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

public class EncRestoreEnc {
    /**
     * A missing key leaves either cid at 0.
     */
    @com.c.a.a.c_2(a = "source_cid")
    private long sourceCid;

    @com.c.a.a.c_2(a = "dest_cid")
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
