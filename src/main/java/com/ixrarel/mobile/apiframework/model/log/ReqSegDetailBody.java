/*
 * Asks for the full content of one paragraph by jid, rec_id and rec_ver.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 获取段落的具体内容
 */
public class ReqSegDetailBody {
    /**
     * 获取段落的具体内容
     */
    public ReqSegDetailBody(String jid, String recId, String recVer) {
        // Values are fixed at construction; jid goes out under its Java name and the ids go out as
        // rec_id and rec_ver.
        this.jid = jid;
        this.recId = recId;
        this.recVer = recVer;
    }

    /**
     * jid
     */
    private String jid = null;

    /**
     * rec_id
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * rec_ver 版本
     */
    @SerializedName("rec_ver") private String recVer = null;

    @Override
    public String toString() {
        return "ReqSegDetailBody{" +
                "jid='" + jid + '\'' +
                ", recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                '}';
    }
}
