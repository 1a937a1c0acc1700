package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

/**
 * Add-segment result: the base fields plus a segment that may be null.
 */
public class WorklogAddSegment extends WorklogBase {

    private WorklogSegment segment   ;

    public WorklogAddSegment() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WorklogSegment getSegment() {
        return segment;
    }

    @Override
    public String toString() {
        return "WorklogAddSegment{" +
                "segment=" + segment +
                "} " + super.toString();
    }
}
