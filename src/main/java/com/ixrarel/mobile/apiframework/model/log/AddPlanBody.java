/*
 * Holds the log date, estimated time and content of a new plan, which Gson writes as the keys
 * log_date, estimated_time and content of the request body.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 请求添加计划时提交的req内容
 */
public class AddPlanBody {
    /**
     * 添加计划 请求body
     *
     * @param logDate               日志日期
     * @param estimatedTime         預估執行時間
     * @param content               工作內容
     */
    public AddPlanBody(long logDate, long estimatedTime, String content) {
        // Values are stored as given with no checks, so a null content stays null; with Gson's
        // default settings that key is then left out of the JSON.
        this.logDate = logDate;
        this.estimatedTime = estimatedTime;
        this.content = content;
    }

    /**
     * 提交的日志日期
     */
    @SerializedName("log_date") private long logDate = 0;
    /**
     * 預估執行時間
     */
    @SerializedName("estimated_time") private long estimatedTime = 0;

    /**
     * 計畫內容
     */
    private String content = null;

    @Override
    public String toString() {
        // For logging only; string concatenation turns a null content into the text null inside
        // the quotes.
        return "AddPlanBody{" +
                "logDate=" + logDate +
                ", estimatedTime=" + estimatedTime +
                ", content='" + content + '\'' +
                '}';
    }
}
