/*
 * Pairs a jid with one WorklogList.LogPlanInfo, so a single plan has the same shape as an entry in
 * planList.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogPlanDetail {

    private String jid = null;
    private WorklogList.LogPlanInfo plan;

    @Override
    public String toString() {
        return "WorklogPlanDetail{" +
                "jid='" + jid + '\'' +
                ", plan=" + plan +
                '}';
    }

    public WorklogList.LogPlanInfo getPlan() {
        return plan;
    }
}
