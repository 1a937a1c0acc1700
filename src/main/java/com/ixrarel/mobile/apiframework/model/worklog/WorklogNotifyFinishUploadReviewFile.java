/*
 * Holds the data Gson reads for a finished review-file upload: the log's jid and date, the record
 * and content-record ids with their versions, the temporary file id, the work-log list's old and
 * new version strings, and two timestamps. Unlike WorklogNotifyFinishUploadSummaryFile it does not
 * extend WorklogBase, so the log identifiers are declared here. Keys missing from the JSON keep
 * null or 0.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogNotifyFinishUploadReviewFile {

    @com.google.gson.annotations.SerializedName("log_jid")
    private String logJid = null;

    @com.google.gson.annotations.SerializedName("log_date")
    private long logDate = 0;

    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId = null;

    @com.google.gson.annotations.SerializedName("rec_ver")
    private String recVer = null;

    @com.google.gson.annotations.SerializedName("temp_file_id")
    private String tempFileId = null;

    @com.google.gson.annotations.SerializedName("content_rec_id")
    private String contentRecId = null;

    @com.google.gson.annotations.SerializedName("content_rec_ver")
    private String contentRecVer = null;

    /**
     * Both versions are opaque strings, and nothing in this class compares them to each other or
     * to WorklogList's ver.
     */
    @com.google.gson.annotations.SerializedName("worklog_list_old_ver")
    private String worklogListOldVer = null;

    @com.google.gson.annotations.SerializedName("worklog_list_new_ver")
    private String worklogListNewVer = null;

    /**
     * Has no initializer, unlike lastTime, but a long field still starts at 0, so a missing
     * review_time also reads as 0.
     */
    @com.google.gson.annotations.SerializedName("review_time")
    private long reviewTime;

    @com.google.gson.annotations.SerializedName("last_time")
    private long lastTime = 0;

    public String getLogJid() {
        return logJid;
    }

    public long getLogDate() {
        return logDate;
    }

    public String getRecId() {
        return recId;
    }

    public String getRecVer() {
        return recVer;
    }

    public String getContentRecId() {
        return contentRecId;
    }

    public String getContentRecVer() {
        return contentRecVer;
    }

    public String getWorklogListOldVer() {
        return worklogListOldVer;
    }

    public String getWorklogListNewVer() {
        return worklogListNewVer;
    }

    public long getReviewTime() {
        return reviewTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    @Override
    public String toString() {
        return "WorklogNotifyFinishUploadReviewFile{" +
                "logJid='" + logJid + '\'' +
                ", logDate=" + logDate +
                ", recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", tempFileId='" + tempFileId + '\'' +
                ", contentRecId='" + contentRecId + '\'' +
                ", contentRecVer='" + contentRecVer + '\'' +
                ", worklogListOldVer='" + worklogListOldVer + '\'' +
                ", worklogListNewVer='" + worklogListNewVer + '\'' +
                ", reviewTime=" + reviewTime +
                ", lastTime=" + lastTime +
                '}';
    }
}
