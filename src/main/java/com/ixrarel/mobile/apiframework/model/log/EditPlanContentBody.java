/*
 * Describes an edit to an existing plan; the body is built empty and filled through setters before
 * Gson serializes it. It carries the plan's rec_id and rec_ver, its log_date, a replace and a
 * status value, the estimated_time and the new content. Any setter that is not called leaves its
 * field at 0 or null.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 编辑计划内容的body, 字段通过setter设置
 */
public class EditPlanContentBody {

    /**
     * Callers must call the setters they need; nothing here checks that recId or content has been
     * set.
     */
    public EditPlanContentBody() {
    }

    /**
     * 提交的日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

    /**
     * Sent as rec_id; names the plan being edited.
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * Sent as rec_ver alongside rec_id.
     */
    @SerializedName("rec_ver") private String recVer = null;

    /**
     * replace and status have no annotation, so with Gson's default naming they go out under their
     * Java names.
     */
    private int replace = 0;

    private int status = 0;

    /**
     * 預估執行時間
     */
    @SerializedName("estimated_time") private long estimatedTime = 0;

    /**
     * 計畫內容
     */
    private String content = null;

    public void setLogDate(long logDate) {
        this.logDate = logDate;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setRecVer(String recVer) {
        this.recVer = recVer;
    }

    public void setReplace(int replace) {
        this.replace = replace;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEstimatedTime(long estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "EditPlanContentBody{" +
                "logDate=" + logDate +
                ", recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", replace=" + replace +
                ", status=" + status +
                ", estimatedTime=" + estimatedTime +
                ", content='" + content + '\'' +
                '}';
    }
}
