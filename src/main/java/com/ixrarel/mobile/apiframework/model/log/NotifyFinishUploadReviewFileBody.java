/*
 * Tells the server that a file for a review has finished uploading. It identifies the log by
 * log_jid and log_date, the owning paragraph by content_rec_id and the upload by temp_file_id, and
 * adds the file's name, size and attach type. The body starts empty and is filled through setters,
 * and the class itself requires none of them.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 通知完成改进修正附件上传
 */
public class NotifyFinishUploadReviewFileBody {

    /**
     * Leaves every field null or 0 until the setters run, so callers fill in each value they want
     * sent.
     */
    public NotifyFinishUploadReviewFileBody() {}

    /**
     * log_jid 用户jid
     */
    @SerializedName("log_jid") private String jid = null;

    /**
     * log_date 提交的日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

    /**
     * content_rec_id 附件隸屬的段落id
     */
    @SerializedName("content_rec_id") private String contentRecId = null;

    /**
     * temp_file_id 文件保存的臨時文件id
     */
    @SerializedName("temp_file_id") private String tempFileId = null;

    /**
     * file_name 文件名
     */
    @SerializedName("file_name") private String fileName = null;

    /**
     * file_size 文件大小
     */
    @SerializedName("file_size")    private long fileSize = 0;

    /**
     * attach_type 附件类型
     */
    @SerializedName("attach_type") private int attachType = 0;

    /**
     * The value goes out under the key log_jid, not jid, because of the field's annotation.
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLogDate(long logDate) {
        this.logDate = logDate;
    }

    public void setContentRecId(String contentRecId) {
        this.contentRecId = contentRecId;
    }

    /**
     * Sent as temp_file_id.
     */
    public void setTempFileId(String tempFileId) {
        this.tempFileId = tempFileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    /**
     * fileSize is a long, so sizes beyond the int range are kept.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "NotifyFinishUploadReviewFileBody{" +
                "jid='" + jid + '\'' +
                ", logDate=" + logDate +
                ", contentRecId='" + contentRecId + '\'' +
                ", tempFileId='" + tempFileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", attachType=" + attachType +
                '}';
    }
}
