/*
 * Reports a finished file upload for a summary, with the user's jid, log_date, the owning
 * paragraph, the temporary file id, the file name, size and attach type. The four-argument
 * constructor fills the core fields, and setters add content_rec_id, file_name and file_size
 * afterwards.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 通知完成上传文件的body
 */
public class NotifyFinishUploadSummaryBody {

    /**
     * Leaves all fields at their initial null or 0 values.
     */
    public NotifyFinishUploadSummaryBody(){}

    /**
     * jid is sent under its Java name, while the others use the snake_case keys on their fields;
     * contentRecId, fileName and fileSize stay unset until their setters run.
     */
    public NotifyFinishUploadSummaryBody(String jid, long logDate, String tempFileId, int attachType) {
        this.jid = jid;
        this.logDate = logDate;
        this.tempFileId = tempFileId;
        this.attachType = attachType;
    }

    /**
     * 用户jid
     */
    private String jid = null;

    /**
     * 提交的日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

    /**
     * 附件隸屬的段落id
     */
    @SerializedName("content_rec_id") private String contentRecId = null;

    /**
     * 文件保存的臨時文件id
     */
    @SerializedName("temp_file_id") private String tempFileId = null;

    /**
     * 文件名
     */
    @SerializedName("file_name") private String fileName = null;

    /**
     * 文件大小
     */
    @SerializedName("file_size") private long fileSize = 0;

    /**
     * 附件类型
     */
    @SerializedName("attach_type") private int attachType = 0;

    public void setContentRecId(String contentRecId) {
        this.contentRecId = contentRecId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Stored as a long, so file sizes above the int range are kept.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "NotifyFinishUploadSummaryBody{" +
                "jid='" + jid + '\'' +
                ", logDate=" + logDate +
                ", contentRecId='" + contentRecId + '\'' +
                ", tempFileId='" + tempFileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", attachType=" + attachType +
                '}';
    }
}
