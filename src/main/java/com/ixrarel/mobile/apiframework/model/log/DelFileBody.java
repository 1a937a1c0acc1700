/*
 * Identifies one attachment to delete, sending its log type, the id of the paragraph that owns it
 * and the attachment's own id as log_type, content_rec_id and rec_id.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 刪除內容附件
 */
public class DelFileBody {

    public DelFileBody(int logType, String contentRecId, String recId) {

        // contentRecId and recId are both Strings, so the compiler cannot catch them being passed
        // in swapped order.
        this.logType = logType;
        this.contentRecId = contentRecId;
        this.recId = recId;
    }

    /**
     * 日志类型
     */
    @SerializedName("log_type") private int logType = 0;

    /**
     * 所屬段落id
     */
    @SerializedName("content_rec_id") private String contentRecId = null;

    /**
     * 附件的refid
     */
    @SerializedName("rec_id") private String recId = null;

    @Override
    public String toString() {
        return "DelFileBody{" +
                "logType=" + logType +
                ", contentRecId='" + contentRecId + '\'' +
                ", recId='" + recId + '\'' +
                '}';
    }
}
