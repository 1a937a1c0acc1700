/*
 * Reuses every WorklogAddSupplement field unchanged, and toString adds only an empty prefix before
 * the parent's text.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

/**
 * 修改补充内容
 */
public class WorklogEdtSupplement extends WorklogAddSupplement {

    @Override
    public String toString() {
        return "WorklogEdtSupplement{" +
                "} " + super.toString();
    }

}
