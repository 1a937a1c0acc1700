/*
 * Holds a jid, a record ID and a LogPlanTransfer borrowed from WorklogAddPlanResult, so the
 * transfer data parses the same way in both classes. rec_id has no getter and is seen only in
 * toString, and transfer is null when its key is absent.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogDelPlan {
    private String jid = null;
    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId = null;
    private WorklogAddPlanResult.LogPlanTransfer transfer = null;

    public WorklogDelPlan() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public WorklogAddPlanResult.LogPlanTransfer getTransfer() {
        return transfer;
    }

    @Override
    public String toString() {
        return "WorklogDelPlan{" +
                "jid='" + jid + '\'' +
                ", recId='" + recId + '\'' +
                ", transfer=" + transfer +
                '}';
    }
}
