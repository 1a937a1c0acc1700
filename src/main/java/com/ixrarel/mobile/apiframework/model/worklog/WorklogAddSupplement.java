/*
 * Pairs the WorklogBase fields with one JMPWorklogSupplement, which Gson reads under the default
 * key "supplement". It is null when that key is absent, and toString appends the base text after
 * its own.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSupplement;

public class WorklogAddSupplement extends WorklogBase {

    private JMPWorklogSupplement supplement;

    public WorklogAddSupplement() {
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
        return "WorklogAddSupplement{" +
                "supplement=" + supplement +
                "} " + super.toString();
    }
}
