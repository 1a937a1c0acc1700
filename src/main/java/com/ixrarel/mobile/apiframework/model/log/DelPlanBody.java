/*
 * Names one plan to delete by its rec_id, together with the log_date of the log it belongs to.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 刪除计划
 */
public class DelPlanBody {
    /**
     * 刪除计划body
     *
     * @param recId                 刪除计划的 refId
     * @param logDate               日志日期
     */

    public DelPlanBody(String recId, long logDate) {
        // The constructor takes recId first and logDate second; both are set only here, as there
        // are no setters.
        this.recId = recId;
        this.logDate = logDate;

    }

    /**
     * 刪除计划的 refId
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * 日志日期
     */
    @SerializedName("log_date") private long logDate = 0;


    @Override
    public String toString() {
        return "DelPlanBody{" +
                "logDate=" + logDate +
                ", recId='" + recId + '\'' +
                '}';
    }
}
