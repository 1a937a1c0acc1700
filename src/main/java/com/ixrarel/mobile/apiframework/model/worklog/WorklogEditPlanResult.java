/*
 * Adds no fields to WorklogAddPlanResult, so Gson fills the same jid, plan and transfer, and
 * toString prints "WorklogEditPlanResult{} " before the parent's text.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogEditPlanResult extends WorklogAddPlanResult {

    public WorklogEditPlanResult() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "WorklogEditPlanResult{} " + super.toString();
    }
}
