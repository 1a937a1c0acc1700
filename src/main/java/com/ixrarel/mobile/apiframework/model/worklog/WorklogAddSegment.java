/*
 * Pairs the WorklogBase fields with one JMPWorklogSegment, which Gson reads under the default key
 * "segment". The segment stays null if that key is missing, and toString appends the base text
 * after its own.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSegment;

public class WorklogAddSegment extends WorklogBase {

    private JMPWorklogSegment segment   ;

    public WorklogAddSegment() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JMPWorklogSegment getSegment() {
        return segment;
    }

    @Override
    public String toString() {
        return "WorklogAddSegment{" +
                "segment=" + segment +
                "} " + super.toString();
    }
}
