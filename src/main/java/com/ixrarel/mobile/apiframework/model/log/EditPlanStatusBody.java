/*
 * Changes the status of one plan, sending the log_date, the plan's rec_id and the new status as an
 * int.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 编辑计划状态body
 */
public class EditPlanStatusBody {
    /**
     * All three values come only from here; status keeps its Java name as its JSON key.
     */
    public EditPlanStatusBody(long logDate, String recId, int status) {
        this.logDate = logDate;
        this.recId = recId;
        this.status = status;
    }

    /**
     * 提交的日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

    /**
     * rec_id of the plan whose status changes.
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * 计划状态
     */
    private int status = 0;

    @Override
    public String toString() {
        return "EditPlanStatusBody{" +
                "logDate=" + logDate +
                ", recId='" + recId + '\'' +
                ", status=" + status +
                '}';
    }
}
