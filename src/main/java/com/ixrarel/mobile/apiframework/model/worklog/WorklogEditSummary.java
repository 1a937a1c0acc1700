/*
 * Wraps one WorklogList.LogSummary on top of the WorklogBase fields, and toString appends the base
 * class text after "} ".
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogEditSummary extends WorklogBase {

    private WorklogList.LogSummary summary;

    public WorklogList.LogSummary getSummary() {
        return summary;
    }

    @Override
    public String toString() {
        return "WorklogEditSummary{" +
                "summary=" + summary +
                "} " + super.toString();
    }
}
