/*
 * Holds a Gson-filled reply with a status code, an actual_time value and a transfer object whose
 * type is nested in WorklogAddPlanResult. With no setters, values arrive only through reflection
 * such as Gson's, and keys missing from the JSON leave the declared null or 0.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogEditPlanStatus {

    private String jid = null;

    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId = null;
    private int status = 0;

    @com.google.gson.annotations.SerializedName("actual_time")
    private long actualTime = 0;

    /**
     * Stays null when the reply has no transfer key, so callers must check it before use.
     */
    private WorklogAddPlanResult.LogPlanTransfer transfer;

    public String getJid() {
        return jid;
    }

    public String getRecId() {
        return recId;
    }

    public int getStatus() {
        return status;
    }

    public long getActualTime() {
        return actualTime;
    }

    public WorklogAddPlanResult.LogPlanTransfer getTransfer() {
        return transfer;
    }

    @Override
    public String toString() {
        return "WorklogEditPlanStatus{" +
                "jid='" + jid + '\'' +
                ", recId='" + recId + '\'' +
                ", status=" + status +
                ", actualTime=" + actualTime +
                ", transfer=" + transfer +
                '}';
    }
}
