/*
 * Models a plan result read from JSON: the owner jid, the plan record as LogPlan and a
 * LogPlanTransfer of dates and list versions. Gson builds the outer object and both nested types
 * through their no-argument constructors. None of them has setters, so every value comes from the
 * JSON or from a field default. WorklogEditPlanResult reuses this shape unchanged, and
 * WorklogDelPlan reuses LogPlanTransfer.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogAddPlanResult {
    private String jid = null;
    /**
     * plan and transfer stay null when their keys are absent, so callers of getPlan and
     * getTransfer must check for null.
     */
    private LogPlan plan = null;
    private LogPlanTransfer transfer = null;

    public WorklogAddPlanResult() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public LogPlan getPlan() {
        return plan;
    }

    public LogPlanTransfer getTransfer() {
        return transfer;
    }

    /**
     * Nests the toString text of plan and transfer, so one call prints the whole tree, with "null"
     * for any absent part.
     */
    @Override
    public String toString() {
        return "WorklogAddPlanResult{" +
                "jid='" + jid + '\'' +
                ", plan=" + plan +
                ", transfer=" + transfer +
                '}';
    }

    /**
     * A plan record whose rec_id, rec_ver and last_time come from LogBaseInfo, which Gson also
     * fills because it reads inherited fields. The fields below add a status, two times, a word
     * count, a content flag and the content.
     */
    public static class LogPlan extends LogBaseInfo {
        /**
         * status and the two int fields below default to 0, the same value that results when the
         * JSON omits them.
         */
        private int status = 0;
        @com.google.gson.annotations.SerializedName("estimated_time")
        private long estimatedTime = 0L;
        @com.google.gson.annotations.SerializedName("actual_time")
        private long actualTime = 0L;
        @com.google.gson.annotations.SerializedName("all_content_word_count")
        private int allContentWordCount = 0;
        /**
         * Held as an int rather than a boolean, so the JSON must carry a number here; Gson rejects
         * a JSON true or false for an int field.
         */
        @com.google.gson.annotations.SerializedName("is_all_content")
        private int isAllContent = 0;
        private String content = null;

        public LogPlan() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getStatus() {
            return status;
        }

        public long getEstimatedTime() {
            return estimatedTime;
        }

        public long getActualTime() {
            return actualTime;
        }

        public int getAllContentWordCount() {
            return allContentWordCount;
        }

        public int getIsAllContent() {
            return isAllContent;
        }

        public String getContent() {
            return content;
        }

        /**
         * The text lists only the fields declared in LogPlan; the inherited record ID, version and
         * edit time are reached through the LogBaseInfo getters.
         */
        @Override
        public String toString() {
            return "LogPlan{" +
                    "status=" + status +
                    ", estimatedTime=" + estimatedTime +
                    ", actualTime=" + actualTime +
                    ", allContentWordCount=" + allContentWordCount +
                    ", isAllContent=" + isAllContent +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * Carries two sets of a date and a version pair: log_date with its old and new worklog list
     * versions, and transfer_log_date with its own pair. The first three keys are the same as
     * those in WorklogBase.
     */
    public static class LogPlanTransfer {
        @com.google.gson.annotations.SerializedName("log_date")
        private long logDate = 0L;
        @com.google.gson.annotations.SerializedName("worklog_list_old_ver")
        private String worklogListOldVer = null;
        @com.google.gson.annotations.SerializedName("worklog_list_new_ver")
        private String worklogListNewVer = null;
        @com.google.gson.annotations.SerializedName("transfer_log_date")
        private long transferLogDate = 0L;
        @com.google.gson.annotations.SerializedName("transfer_worklog_list_old_ver")
        private String transferWorklogListOldVer = null;
        @com.google.gson.annotations.SerializedName("transfer_worklog_list_new_ver")
        private String transferWorklogListNewVer = null;

        public LogPlanTransfer() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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

        public long getTransferLogDate() {
            return transferLogDate;
        }

        public String getTransferWorklogListOldVer() {
            return transferWorklogListOldVer;
        }

        public String getTransferWorklogListNewVer() {
            return transferWorklogListNewVer;
        }

        @Override
        public String toString() {
            return "LogPlanTransfer{" +
                    "logDate=" + logDate +
                    ", worklogListOldVer='" + worklogListOldVer + '\'' +
                    ", worklogListNewVer='" + worklogListNewVer + '\'' +
                    ", transferLogDate=" + transferLogDate +
                    ", transferWorklogListOldVer='" + transferWorklogListOldVer + '\'' +
                    ", transferWorklogListNewVer='" + transferWorklogListNewVer + '\'' +
                    '}';
        }
    }
}
