/*
 * Holds a jid and one JMPWorklogSummary, read from JSON under the default keys jid and summary.
 * Only the summary has a getter, and it is null when that key is absent.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSummary;

public class WorklogSummaryDetail {
    private String           jid     = null;
    private JMPWorklogSummary   summary       ;

    public WorklogSummaryDetail() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JMPWorklogSummary getSummary() {
        return summary;
    }

    @Override
    public String toString() {
        return "WorklogSummaryDetail{" +
                "jid='" + jid + '\'' +
                ", summary=" + summary +
                '}';
    }
}
