/*
 * Requests a thumbnail of one attachment, naming the log's owner, date and type, the attachment's
 * rec_id and the wanted width and height. Gson sends the first four under snake_case keys and
 * width and height under their Java names.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 获取附件缩略图的body
 */
public class FileThumbnailBody {
    /**
     * @param logJid                日志所属用户jid
     * @param logDate               日志日期
     * @param logType               日志类型
     * @param recId                 refID
     * @param width                 缩略图的width
     * @param height                缩略图的height
     */

    public FileThumbnailBody(String logJid, long logDate, int logType, String recId, int width, int height) {
        // All six values come from this constructor and cannot change later, as there are no
        // setters; width and height are passed through unchecked, so zero or negative sizes reach
        // the request as given.
        this.logJid = logJid;
        this.logDate = logDate;
        this.logType = logType;
        this.recId = recId;
        this.width = width;
        this.height = height;
    }

    /**
     * 日志所属用户jid
     */
    @SerializedName("log_jid") private String logJid = null;

    /**
     * 日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

    /**
     * 日志类型
     */
    @SerializedName("log_type") private int logType = 0;

    /**
     * refid
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * 缩略图的width
     */
    private int width = 0;

    /**
     * 缩略图的height
     */
    private int height = 0;

    @Override
    public String toString() {
        // Lists every serialized field, so a logged body shows the exact thumbnail size asked for.
        return "FileThumbnailBody{" +
                "logJid='" + logJid + '\'' +
                ", logDate=" + logDate +
                ", logType=" + logType +
                ", recId='" + recId + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
