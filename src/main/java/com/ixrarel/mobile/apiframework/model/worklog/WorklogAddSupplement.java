package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

/**
 * Add-supplement result: the base fields plus a supplement that may be null.
 */
public class WorklogAddSupplement extends WorklogBase {

    private WorklogSupplement supplement;

    public WorklogAddSupplement() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WorklogSupplement getSupplement() {
        return supplement;
    }

    @Override
    public String toString() {
        return "WorklogAddSupplement{" +
                "supplement=" + supplement +
                "} " + super.toString();
    }
}
