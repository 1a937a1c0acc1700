/*
 * Carries a review entry for a user's log on a given date; Gson sends jid and content under their
 * field names and logDate as log_date.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 请求添加 改进修正 时提交的req内容
 */
public class AddReviewBody {

    /**
     * All three fields are set only here, since the class has no setters, so a body cannot change
     * once built.
     */
    public AddReviewBody(String jid, long logDate, String content) {
        this.jid = jid;
        this.logDate = logDate;
        this.content = content;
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
     * 填寫內容
     */
    private String content = null;

    @Override
    public String toString() {
        return "AddReviewBody{" +
                "jid='" + jid + '\'' +
                ", logDate=" + logDate +
                ", content='" + content + '\'' +
                '}';
    }
}
