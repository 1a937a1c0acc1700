/*
 * Models a calendar of worklog dates from JSON: a base date, before and after offsets, and a list
 * of LogDate entries. Each entry holds a date, a version and a have_worklog flag. Only the list
 * has a getter on the outer type; jid, base date and offsets show only in toString.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;
import java.util.List;

public class WorklogDateList {
    private String jid  = null;
    @com.google.gson.annotations.SerializedName("base_date")
    private long baseDate   = 0L;           //基本日历时间
    @com.google.gson.annotations.SerializedName("before_offset")
    private int  beforeOffset = 0;
    @com.google.gson.annotations.SerializedName("after_offset")
    private int  afterOffset = 0;
    @com.google.gson.annotations.SerializedName("date_list")
    private List<LogDate> dateList  = null;

    /**
     * Field initializers run before this body, so dateList ends as an empty list with capacity 4.
     * If date_list is missing from the JSON it stays empty instead of null.
     */
    public WorklogDateList() {
        dateList = new ArrayList<>(4);
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<LogDate> getDateList() {
        return dateList;
    }

    @Override
    public String toString() {
        return "WorklogDateList{" +
                "jid='" + jid + '\'' +
                ", baseDate=" + baseDate +
                ", beforeOffset=" + beforeOffset +
                ", afterOffset=" + afterOffset +
                ", dateList=" + dateList +
                '}';
    }

    /**
     * Each entry's ver is read under the default key "ver" and belongs to that entry alone.
     */
    public static class LogDate {
        @com.google.gson.annotations.SerializedName("log_date")
        private long logDate = 0L; //日志时间
        private String     ver  = null;
        /**
         * Defaults to 1, so an entry without a have_worklog key counts as having a worklog.
         */
        @com.google.gson.annotations.SerializedName("have_worklog")
        private int        haveWorklog = 1  ;    // 0 false 1 true

        public LogDate() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getLogDate() {
            return logDate;
        }

        public String getVer() {
            return ver;
        }

        public int getHaveWorklog() {
            return haveWorklog;
        }

        @Override
        public String toString() {
            return "LogDate{" +
                    "logDate=" + logDate +
                    ", ver='" + ver + '\'' +
                    ", haveWorklog=" + haveWorklog +
                    '}';
        }
    }
}
