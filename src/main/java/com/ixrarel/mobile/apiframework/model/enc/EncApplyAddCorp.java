/*
 * Gson-read pair of organization ids, one from the JSON key source_cid and one from dest_cid, with
 * toString for logging.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

/**
 * 通知源cid 申请目标cid
 *
 */
public class EncApplyAddCorp {
    /**
     * Both ids are primitive longs, so an absent key reads as 0 rather than null.
     */
    @com.google.gson.annotations.SerializedName("source_cid")
    private long sourceCid;

    @com.google.gson.annotations.SerializedName("dest_cid")
    private long destCid;

    public EncApplyAddCorp() {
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
        return "EncApplyAddCorp{" + "sourceCid=" + sourceCid + ", destCid=" + destCid + '}';
    }
}
