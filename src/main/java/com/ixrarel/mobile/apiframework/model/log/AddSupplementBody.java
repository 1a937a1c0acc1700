/*
 * Carries extra content that a user adds to their own log for one date, which Gson writes as
 * log_date and content.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 请求添加补充自已日志的 body
 */
public class AddSupplementBody {
    /**
     * 添加补充 请求body
     *
     * @param logDate               日志日期
     * @param content               工作內容
     */
    public AddSupplementBody(long logDate, String content) {
        // No setters exist, so these constructor values are the whole body; logDate is sent in
        // whatever unit the caller passes.
        this.logDate = logDate;
        this.content = content;
    }

    /**
     * 提交的日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

    /**
     * 填寫內容
     */
    private String content = null;

    @Override
    public String toString() {
        return "AddSupplementBody{" +
                "logDate=" + logDate +
                ", content='" + content + '\'' +
                '}';
    }
}
