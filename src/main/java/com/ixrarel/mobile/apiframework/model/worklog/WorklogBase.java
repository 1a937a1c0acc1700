/*
 * Shared base for several worklog results: a jid, a log date and the old and new versions of the
 * worklog list. WorklogAddReview, WorklogAddSegment, WorklogAddSupplement and WorklogDelFile
 * extend it, and Gson fills these private fields when it builds any of them.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogBase {
    private String jid    = null;
    @com.google.gson.annotations.SerializedName("log_date")
    private long logDate = 0L;
    @com.google.gson.annotations.SerializedName("worklog_list_old_ver")
    private String worklogListOldVer = null;
    @com.google.gson.annotations.SerializedName("worklog_list_new_ver")
    private String worklogListNewVer = null;

    public WorklogBase() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public long getLogDate() {
        return logDate;
    }

    public String getWorklogListOldVer() {
        return worklogListOldVer;
    }

    public String getWorklogListNewVer() {
        return worklogListNewVer;
    }

    /**
     * Subclasses append this text after their own, separated by a space, so their output ends with
     * WorklogBase{...}.
     */
    @Override
    public String toString() {
        return "WorklogBase{" +
                "jid='" + jid + '\'' +
                ", logDate=" + logDate +
                ", worklogListOldVer='" + worklogListOldVer + '\'' +
                ", worklogListNewVer='" + worklogListNewVer + '\'' +
                '}';
    }
}
