/*
 * Asks for the details of one review entry, naming the user by jid, the log_date, the entry's
 * rec_id and rec_ver, and whether attachment data should come back.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 获取 修正细节
 */
public class ReqReviewDetailBody {
    /**
     * 获取 修正细节
     */
    public ReqReviewDetailBody(String jid, long logDate, String recId, String recVer, int withAttachment) {
        // withAttachment is an int sent as with_attachment, not a boolean, so callers pass a
        // number; every field is set here only, as there are no setters.
        this.jid = jid;
        this.logDate = logDate;
        this.recId = recId;
        this.recVer = recVer;
        this.withAttachment = withAttachment;
    }

    /**
     * jid
     */
    private String jid = null;

    /**
     * logDate 日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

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
        return "ReqReviewDetailBody{" +
                "jid='" + jid + '\'' +
                ", logDate=" + logDate +
                ", recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", withAttachment=" + withAttachment +
                '}';
    }
}
