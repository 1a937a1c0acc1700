/*
 * Asks for the content of one day's work summary by rec_id; jid and rec_ver are added through
 * setters after construction.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 获取 今日工作总结内容
 */
public class ReqSummaryDetailBody {
    /**
     * 获取 今日工作总结内容
     */
    public ReqSummaryDetailBody(String recId) {
        // Only recId is needed to build the body; jid and recVer stay null until their setters
        // run.
        this.recId = recId;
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

    /**
     * with_attachment 是否需要返回附件信息
     */
    @SerializedName("with_attachment") private int withAttachment = 0;


    @Override
    public String toString() {
        return "ReqSummaryDetailBody{" +
                "jid='" + jid + '\'' +
                ", recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", withAttachment=" + withAttachment +
                '}';
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * The version is sent as rec_ver next to rec_id.
     */
    public void setRecVer(String recVer) {
        this.recVer = recVer;
    }
}
