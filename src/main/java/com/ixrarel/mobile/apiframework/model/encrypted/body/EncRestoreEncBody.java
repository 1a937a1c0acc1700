package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

import com.c.a.a.c_2;

/**
 * Body naming a source and destination company by numeric id.
 */
public class EncRestoreEncBody {

    /**
     * The guarded branch never executes; it only references Hack.
     */
    public EncRestoreEncBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @c_2(a = "source_cid")
    private long sourceCid;
    @c_2(a = "dest_cid")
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
