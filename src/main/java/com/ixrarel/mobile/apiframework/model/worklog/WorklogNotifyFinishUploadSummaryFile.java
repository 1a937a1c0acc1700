/*
 * Adds to the WorklogBase fields the record and content-record ids and versions, a temporary file
 * id and a last_time value, all read by Gson. toString prints these fields and then appends
 * WorklogBase's text after "} ".
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogNotifyFinishUploadSummaryFile extends WorklogBase {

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
     * Raw long from the JSON, left at 0 when last_time is absent.
     */
    @com.google.gson.annotations.SerializedName("last_time")
    private long lastTime = 0;

    public String getRecId() {
        return recId;
    }

    public String getRecVer() {
        return recVer;
    }

    public String getContentRecId() {
        return contentRecId;
    }

    public long getLastTime() {
        return lastTime;
    }

    @Override
    public String toString() {
        return "WorklogNotifyFinishUploadSummaryFile{" +
                "recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", tempFileId='" + tempFileId + '\'' +
                ", contentRecId='" + contentRecId + '\'' +
                ", contentRecVer='" + contentRecVer + '\'' +
                ", lastTime=" + lastTime +
                "} " + super.toString();
    }
}
