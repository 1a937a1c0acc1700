/*
 * Models unread message counts per date from JSON: a jid and a list of UnReadMsgDateInfo entries.
 * Each entry pairs a log date with an UnReadMsgCount of plan, worklog and review counts. Every
 * level defaults to null or zero, so callers walk the list and then each entry's msgCount,
 * checking for null at both steps.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class WorklogUnReadMsgDate {
    private String jid = null;
    /**
     * Null when date_list is missing, so iterate only after a null check.
     */
    @com.google.gson.annotations.SerializedName("date_list")
    private List<UnReadMsgDateInfo> dateList = null;

    public WorklogUnReadMsgDate() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public List<UnReadMsgDateInfo> getDateList() {
        return dateList;
    }

    @Override
    public String toString() {
        return "WorklogUnReadMsgDate{" +
                "jid='" + jid + '\'' +
                ", dateList=" + dateList +
                '}';
    }

    public static class UnReadMsgDateInfo{
        @com.google.gson.annotations.SerializedName("log_date")
        private long logDate = 0L;
        /**
         * Null when an entry lacks msg_count, so getMsgCount needs a null check before any count
         * is read.
         */
        @com.google.gson.annotations.SerializedName("msg_count")
        private UnReadMsgCount msgCount = null;

        public UnReadMsgDateInfo() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getLogDate() {
            return logDate;
        }

        public UnReadMsgCount getMsgCount() {
            return msgCount;
        }

        @Override
        public String toString() {
            return "UnReadMsgDateInfo{" +
                    "logDate=" + logDate +
                    ", msgCount=" + msgCount +
                    '}';
        }
    }

    /**
     * The keys plan, worklog and review follow Gson's default naming. A counts object such as
     * {"review": 2} yields plan 0, worklog 0 and review 2.
     */
    public static class UnReadMsgCount{
        private int plan = 0;
        private int worklog = 0;
        private int review = 0;

        public UnReadMsgCount() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getPlan() {
            return plan;
        }

        public int getWorklog() {
            return worklog;
        }

        public int getReview() {
            return review;
        }

        @Override
        public String toString() {
            return "UnReadMsgCount{" +
                    "plan=" + plan +
                    ", worklog=" + worklog +
                    ", review=" + review +
                    '}';
        }
    }
}
