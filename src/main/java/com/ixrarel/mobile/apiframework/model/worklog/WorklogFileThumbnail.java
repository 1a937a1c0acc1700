/*
 * Describes a thumbnail tied to a log by its jid, log_date, log_type and rec_id, with width,
 * height and the thumbnail string, all filled by Gson. Keys missing from the JSON keep the
 * declared null or 0.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogFileThumbnail {

    @com.google.gson.annotations.SerializedName("log_jid")
    private String logJid = null;

    @com.google.gson.annotations.SerializedName("log_date")
    private long logDate = 0;

    @com.google.gson.annotations.SerializedName("log_type")
    private int logType = 0;

    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId = null;

    private int width = 0;
    private int height = 0;

    /**
     * Kept as the raw string from the JSON, and nothing here decodes or checks what it holds.
     */
    private String thumbnail = null;

    public String getLogJid() {
        return logJid;
    }

    public long getLogDate() {
        return logDate;
    }

    public int getLogType() {
        return logType;
    }

    public String getRecId() {
        return recId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String toString() {
        return "WorklogFileThumbnail{" +
                "logJid='" + logJid + '\'' +
                ", logDate=" + logDate +
                ", logType=" + logType +
                ", recId='" + recId + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }
}
