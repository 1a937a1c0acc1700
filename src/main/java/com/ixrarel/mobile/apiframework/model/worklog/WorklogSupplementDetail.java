/*
 * Holds a jid and one JMPWorklogSupplement, read from JSON under the default keys jid and
 * supplement. Only the supplement has a getter, and it is null if that key is missing.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSupplement;

public class WorklogSupplementDetail {
    private String             jid        = null;
    private JMPWorklogSupplement  supplement       ;

    public WorklogSupplementDetail() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JMPWorklogSupplement getSupplement() {
        return supplement;
    }

    @Override
    public String toString() {
        return "WorklogSupplementDetail{" +
                "jid='" + jid + '\'' +
                ", supplement=" + supplement +
                '}';
    }
}
