/*
 * Wraps one WorklogList.LogSegment on top of the WorklogBase fields, and toString appends the base
 * class text after "} ".
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogEditSegment extends WorklogBase {

    private WorklogList.LogSegment segment;

    public WorklogList.LogSegment getSegment() {
        return segment;
    }

    @Override
    public String toString() {
        return "WorklogEditSegment{" +
                "segment=" + segment +
                "} " + super.toString();
    }
}
