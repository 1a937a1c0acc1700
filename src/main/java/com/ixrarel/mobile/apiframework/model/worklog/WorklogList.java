/*
 * Models a work log for one log_date as Gson reads it from JSON. It has header fields, per-type
 * counts and separate lists of plans, segments, supplements, attachments and reviews, plus a
 * single summary. Each entry kind is a static nested class, and the same classes are reused by
 * single-item replies such as WorklogEditSegment, WorklogEditSummary, WorklogPlanDetail and
 * WorklogReviewDetail. No field has a setter. Each list stays null rather than empty when its key
 * is missing, and the getters return the live list objects, not copies.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import java.util.ArrayList;
import java.util.List;

public class WorklogList {

    private String jid = null;
    private String name = null;

    @com.google.gson.annotations.SerializedName("log_date")
    private long logDate = 0;
    /**
     * Kept as an opaque string; nothing in this class parses or compares versions.
     */
    private String ver = null;

    /**
     * Raw long from the JSON with no unit conversion, and 0 when refresh_time is absent.
     */
    @com.google.gson.annotations.SerializedName("refresh_time")
    private long refreshTime = 0;

    /**
     * Pairs a log_type code with a count. The class gives the codes no meaning and does not check
     * that a count matches the length of any list below.
     */
    public static class TypeCount {

        @com.google.gson.annotations.SerializedName("log_type")
        private int logType = 0;

        private int count = 0;

        public int getLogType() {
            return logType;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "TypeCount{" +
                    "logType=" + logType +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Null when the JSON omits total_count_list, while an empty JSON array gives an empty list, so
     * callers must handle both cases.
     */
    @com.google.gson.annotations.SerializedName("total_count_list")
    private List<TypeCount> totalCountList = null;

    /**
     * A plan entry with a status code, estimated and actual times as raw longs, and content with
     * its word count and an is_all_content value.
     */
    public static class LogPlanInfo extends LogBaseInfo {

        private int status = 0;

        @com.google.gson.annotations.SerializedName("estimated_time")
        private long estimatedTime = 0;

        @com.google.gson.annotations.SerializedName("actual_time")
        private long actualTime = 0;

        /**
         * Read from the JSON, not computed from content; nothing here checks that the count and
         * the content string agree.
         */
        @com.google.gson.annotations.SerializedName("all_content_word_count")
        private int allContentWordCount = 0;

        /**
         * Any int from the JSON is accepted and never mapped to true or false, so callers decide
         * which values count as set.
         */
        @com.google.gson.annotations.SerializedName("is_all_content")
        private int isAllContent = 0;

        private String content = null;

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
         * Prints the fields declared here, then appends LogBaseInfo's text after "} ". For
         * example, status 1 and actualTime 0 give "LogPlanInfo{status=1, ..., actualTime=0, ...} "
         * followed by the base output.
         */
        @Override
        public String toString() {
            return "LogPlanInfo{" +
                    "status=" + status +
                    ", estimatedTime=" + estimatedTime +
                    ", actualTime=" + actualTime +
                    ", allContentWordCount=" + allContentWordCount +
                    ", isAllContent=" + isAllContent +
                    ", content='" + content + '\'' +
                    "} " + super.toString();
        }
    }

    @com.google.gson.annotations.SerializedName("plan_list")
    private List<LogPlanInfo> planList = null;

    /**
     * A segment entry whose begin and end are strings, not numbers, so any time format they hold
     * is left for callers to parse.
     */
    public static class LogSegment extends LogBaseInfo {

        private String begin = null;
        private String end = null;

        @com.google.gson.annotations.SerializedName("all_content_word_count")
        private int allContentWordCount = 0;

        @com.google.gson.annotations.SerializedName("is_all_content")
        private int isAllContent = 0;

        private String content = null;

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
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

        @Override
        public String toString() {
            return "LogSegment{" +
                    "begin='" + begin + '\'' +
                    ", end='" + end + '\'' +
                    ", allContentWordCount=" + allContentWordCount +
                    ", isAllContent=" + isAllContent +
                    ", content='" + content + '\'' +
                    "} " + super.toString();
        }
    }

    @com.google.gson.annotations.SerializedName("segment_list")
    private List<LogSegment> segmentList = null;

    /**
     * Carries its own log_date and create_time, separate from the enclosing WorklogList's logDate;
     * both are raw longs that default to 0.
     */
    public static class LogSupplement extends LogBaseInfo {

        @com.google.gson.annotations.SerializedName("log_date")
        private long logDate = 0;

        @com.google.gson.annotations.SerializedName("create_time")
        private long createTime = 0;

        @com.google.gson.annotations.SerializedName("all_content_word_count")
        private int allContentWordCount = 0;

        @com.google.gson.annotations.SerializedName("is_all_content")
        private int isAllContent = 0;

        private String content = null;

        public long getLogDate() {
            return logDate;
        }

        public long getCreateTime() {
            return createTime;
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

        @Override
        public String toString() {
            return "LogSupplement{" +
                    "logDate=" + logDate +
                    ", createTime=" + createTime +
                    ", allContentWordCount=" + allContentWordCount +
                    ", isAllContent=" + isAllContent +
                    ", content='" + content + '\'' +
                    "} " + super.toString();
        }
    }

    @com.google.gson.annotations.SerializedName("supplement_list")
    private List<LogSupplement> supplementList = null;

    /**
     * Describes one attached file by attach_type code, name, file_type string and size.
     */
    public static class LogAttachment extends LogBaseInfo {

        @com.google.gson.annotations.SerializedName("attach_type")
        private int attachType = 0;

        private String name = null;

        @com.google.gson.annotations.SerializedName("file_type")
        private String fileType = null;

        /**
         * Held as a long, so sizes beyond the int range are kept without overflow.
         */
        private long size = 0;

        public int getAttachType() {
            return attachType;
        }

        public String getName() {
            return name;
        }

        public String getFileType() {
            return fileType;
        }

        public long getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "LogAttachment{" +
                    "attachType=" + attachType +
                    ", name='" + name + '\'' +
                    ", fileType='" + fileType + '\'' +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * Does not extend LogBaseInfo. It wraps a LogAttachment with a log_type code and a
     * data_rec_id, so each item in attach_list names the kind and record id it belongs to.
     */
    public static class LogAttachmentFile {

        @com.google.gson.annotations.SerializedName("log_type")
        private int logType = 0;

        @com.google.gson.annotations.SerializedName("data_rec_id")
        private String dataRecId = null;

        /**
         * Null when the item has no attachment key; getAttachment passes that null straight
         * through.
         */
        private LogAttachment attachment;

        public int getLogType() {
            return logType;
        }

        public String getDataRecId() {
            return dataRecId;
        }

        public LogAttachment getAttachment() {
            return attachment;
        }

        @Override
        public String toString() {
            return "LogAttachmentFile{" +
                    "logType=" + logType +
                    ", dataRecId='" + dataRecId + '\'' +
                    ", attachment=" + attachment +
                    '}';
        }
    }

    @com.google.gson.annotations.SerializedName("attach_list")
    private List<LogAttachmentFile> attachList = null;

    /**
     * A review entry with its own jid and name, distinct from the enclosing WorklogList's, plus
     * create_time, a review_type code and content fields. Its attach_list holds plain
     * LogAttachment objects, not the LogAttachmentFile wrappers used at the top level.
     */
    public static class LogReview extends LogBaseInfo {

        private String jid = null;
        private String name = null;

        @com.google.gson.annotations.SerializedName("create_time")
        private long createTime = 0;

        @com.google.gson.annotations.SerializedName("review_type")
        private int reviewType = 0;

        @com.google.gson.annotations.SerializedName("all_content_word_count")
        private int allContentWordCount = 0;

        @com.google.gson.annotations.SerializedName("is_all_content")
        private int isAllContent = 0;

        private String content = null;

        public String getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getReviewType() {
            return reviewType;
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
         * Declared without an initializer, but as an object field it still starts as null, so a
         * missing attach_list reads as null.
         */
        @com.google.gson.annotations.SerializedName("attach_list")
        private List<LogAttachment> attachList;

        public List<LogAttachment> getAttachList() {
            return attachList;
        }

        @Override
        public String toString() {
            return "LogReview{" +
                    "jid='" + jid + '\'' +
                    ", name='" + name + '\'' +
                    ", createTime=" + createTime +
                    ", reviewType=" + reviewType +
                    ", allContentWordCount=" + allContentWordCount +
                    ", isAllContent=" + isAllContent +
                    ", content='" + content + '\'' +
                    ", attachList=" + attachList +
                    '}';
        }
    }

    @com.google.gson.annotations.SerializedName("review_list")
    private List<LogReview> reviewList = null;

    /**
     * The single summary of a log. Its attach_list is declared as ArrayList, so Gson builds an
     * ArrayList, and getAttachList hands that concrete, mutable list to callers.
     */
    public static class LogSummary extends LogBaseInfo {

        @com.google.gson.annotations.SerializedName("all_content_word_count")
        private int allContentWordCount = 0;

        @com.google.gson.annotations.SerializedName("is_all_content")
        private int isAllContent = 0;

        private String content = null;

        @com.google.gson.annotations.SerializedName("attach_list")
        private ArrayList<LogAttachment> attachList = null;

        public int getAllContentWordCount() {
            return allContentWordCount;
        }

        public int getIsAllContent() {
            return isAllContent;
        }

        public ArrayList<LogAttachment> getAttachList() {
            return attachList;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "LogSummary{" +
                    "allContentWordCount=" + allContentWordCount +
                    ", isAllContent=" + isAllContent +
                    ", content='" + content + '\'' +
                    ", attachList=" + attachList +
                    "} " + super.toString();
        }
    }

    /**
     * A single object, not a list, and null when the JSON has no summary key.
     */
    private LogSummary summary;

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public long getLogDate() {
        return logDate;
    }

    public String getVer() {
        return ver;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public List<TypeCount> getTotalCountList() {
        return totalCountList;
    }

    public List<LogPlanInfo> getPlanList() {
        return planList;
    }

    public List<LogSegment> getSegmentList() {
        return segmentList;
    }

    public List<LogSupplement> getSupplementList() {
        return supplementList;
    }

    /**
     * Returns LogAttachmentFile wrappers, so the file details themselves are reached through
     * getAttachment on each item.
     */
    public List<LogAttachmentFile> getAttachList() {
        return attachList;
    }

    public List<LogReview> getReviewList() {
        return reviewList;
    }

    public LogSummary getSummary() {
        return summary;
    }

    /**
     * Builds its text from each nested class's toString, so printing a large log yields one long
     * string that holds every entry's content.
     */
    @Override
    public String toString() {
        return "WorklogList{" +
                "jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", logDate=" + logDate +
                ", ver='" + ver + '\'' +
                ", refreshTime=" + refreshTime +
                ", totalCountList=" + totalCountList +
                ", planList=" + planList +
                ", segmentList=" + segmentList +
                ", supplementList=" + supplementList +
                ", attachList=" + attachList +
                ", reviewList=" + reviewList +
                ", summary=" + summary +
                '}';
    }

}
