/*
 * Builds the request for a user's log on one date, paged by log type. A body holds the jid, the
 * log_date and the local ver, and the list of log types to fetch, each with an attachment flag. It
 * also holds a page size, a paging cursor made of the last log type and its rec ids, and per-type
 * word limits. Two nested classes give the shape of the type entries and of the word limits. Most
 * fields are set through setters after construction, but jid can only be set by the constructor.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取日志信息的请求body
 */
public class ReqLogInfoBody {
    /**
     * Leaves jid and logTypes null and the two lists empty; pageMax starts at 20.
     */
    public ReqLogInfoBody() {
    }

    public ReqLogInfoBody(String jid) {
        // Calls the empty constructor first, then stores jid.
        this();
        this.jid = jid;
    }

    /**
     * 用户jid
     */
    private String jid = null;

    /**
     * 查询的日志日期
     */
    @SerializedName("log_date") private long logDate = 0;

    /**
     * 本地版本
     */
    private String ver = null;

    /**
     * 请求的日志类型列表
     */
    @SerializedName("log_types") private List<LogDataType> logTypes;
    /**
     * 分页的页大小
     */
    @SerializedName("page_max") private int pageMax = 20;

    /**
     * last_log_type
     * 分页最后一条的日志类型
     */
    @SerializedName("last_log_type") private int lastLogType = 0;

    /**
     * Starts as an empty list rather than null, so getLastLogTypeRecIds returns a list callers can
     * add to until setLastLogTypeRecIds replaces it.
     */
    @SerializedName("last_log_type_rec_ids") private List<String> lastLogTypeRecIds = new ArrayList<>(1);

    /**
     * Also starts empty, so an unset limit list is sent as an empty JSON array rather than left
     * out.
     */
    @SerializedName("max_word") private List<LogMaxWord> maxWord = new ArrayList<>(1);

    @Override
    public String toString() {
        return "ReqLogInfoBody{" +
                "jid='" + jid + '\'' +
                ", logDate=" + logDate +
                ", ver='" + ver + '\'' +
                ", logTypes=" + logTypes +
                ", pageMax=" + pageMax +
                ", lastLogType=" + lastLogType +
                ", lastLogTypeRecIds=" + lastLogTypeRecIds +
                ", maxWord=" + maxWord +
                '}';
    }

    public String getJid() {
        return jid;
    }

    public long getLogDate() {
        return logDate;
    }

    /**
     * The paging fields do not reset when logDate changes, so a caller reusing a body for another
     * date must reset lastLogType and lastLogTypeRecIds itself.
     */
    public void setLogDate(long logDate) {
        this.logDate = logDate;
    }

    /**
     * Sent as ver, the local version.
     */
    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * 请求的日志类型
     */
    public static class LogDataType {

        /**
         * withAttachment is an int rather than a boolean, so it is sent as a number.
         */
        public LogDataType(int logType, int withAttachment) {
            this.logType = logType;
            this.withAttachment = withAttachment;
        }

        /**
         * 日志类型
         */
        @SerializedName("log_type") private int logType = 0;

        /**
         * 是否需要返回附件
         */
        @SerializedName("with_attachment") private int withAttachment = 0;

        @Override
        public String toString() {
            return "LogDataType{" +
                    "logType=" + logType +
                    ", withAttachment=" + withAttachment +
                    '}';
        }
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the body.
     */
    public void setLogTypes(List<LogDataType> logTypes) {
        this.logTypes = logTypes;
    }

    public void setPageMax(int pageMax) {
        this.pageMax = pageMax;
    }

    /**
     * lastLogType and lastLogTypeRecIds together mark where the previous page ended.
     */
    public void setLastLogType(int lastLogType) {
        this.lastLogType = lastLogType;
    }

    /**
     * Returns the live list, not a copy, so adding ids to it changes what is sent.
     */
    public List<String> getLastLogTypeRecIds() {
        return lastLogTypeRecIds;
    }

    /**
     * Keeps the given reference, as setLogTypes does.
     */
    public void setLastLogTypeRecIds(List<String> lastLogTypeRecIds) {
        this.lastLogTypeRecIds = lastLogTypeRecIds;
    }

    /**
     * 某一日志类型的最大字数限制
     */
    public static class LogMaxWord {
        /**
         * mLogType is sent as log_type and max under its own name.
         */
        public LogMaxWord(int mLogType, int max) {
            this.mLogType = mLogType;
            this.max = max;
        }

        /**
         * 日志类型
         */
        @SerializedName("log_type") private int mLogType = 0;

        /**
         * 最大字数限制
         */
        private int max = 0;

        @Override
        public String toString() {
            return "LogMaxWord{" +
                    "mLogType=" + mLogType +
                    ", max=" + max +
                    '}';
        }

    }

    /**
     * Replaces the initial empty list; passing null means that, with Gson's default settings,
     * max_word is left out of the JSON.
     */
    public void setMaxWord(List<LogMaxWord> maxWord) {
        this.maxWord = maxWord;
    }
}
