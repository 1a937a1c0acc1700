/*
 * Holds a jid and one JMPWorklogSegment from JSON under the default keys, the same shape as
 * WorklogCurSegInfo. Only the segment has a getter, and it is null when its key is absent.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSegment;

public class WorklogSegDetail {
    private String          jid     = null;
    private JMPWorklogSegment  segment       ;

    public WorklogSegDetail() {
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
        return "WorklogSegDetail{" +
                "jid='" + jid + '\'' +
                ", segment=" + segment +
                '}';
    }
}
