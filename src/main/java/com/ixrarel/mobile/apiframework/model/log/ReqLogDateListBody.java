/*
 * Asks which dates around a base date have log entries for a user, sending jid, base_date,
 * before_offset and after_offset.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 获取有日志的日期列表
 */
public class ReqLogDateListBody {

    /**
     * The three numeric fields have no initializer, so they take Java's default of 0, and jid
     * stays null.
     */
    public ReqLogDateListBody() {
    }

    /**
     * 获取有日志的日期列表
     */
    public ReqLogDateListBody(String jid, long baseDate, int beforeOffset, int afterOffset) {
        // Offsets are stored unchecked, so negative or zero values are sent as given; there are no
        // setters, so these values stay fixed.
        this.jid = jid;
        this.baseDate = baseDate;
        this.beforeOffset = beforeOffset;
        this.afterOffset = afterOffset;
    }

    /**
     * jid
     */
    private String jid = null;

    /**
     * base_date 基准日期
     */
    @SerializedName("base_date") private long baseDate;

    /**
     * before_offset 基准日期之前的偏移
     */
    @SerializedName("before_offset") private int beforeOffset;

    /**
     * after_offset 基准日期之后的偏移
     */
    @SerializedName("after_offset") private int afterOffset;

    @Override
    public String toString() {
        return "ReqLogDateListBody{" +
                "jid='" + jid + '\'' +
                ", baseDate=" + baseDate +
                ", beforeOffset=" + beforeOffset +
                ", afterOffset=" + afterOffset +
                '}';
    }
}
