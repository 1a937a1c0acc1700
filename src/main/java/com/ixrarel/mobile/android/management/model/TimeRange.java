/*
 * Time span record with start and end times, title, repeat value and all-day flag, plus
 * uninitialised card and log fields.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 时间范围.
 *
 */
public class TimeRange extends BaseRecord {
    /**
     * 开始时间.
     */
    public long startMillis = 0;

    /**
     * 结束时间.
     */
    public long endMillis = 0;

    /**
     * 标题.
     */
    public String title = null;

    /**
     * 重复.
     */
    public int repeat = 0;

    /**
     * 全天否.
     */
    public boolean allDay = false;

    /**
     * 是否全天.
     * @return 是否全天
     */
    public boolean isAllDay() {
        // Returns the flag as stored; it is not derived from startMillis and endMillis.
        return this.allDay;
    }

    public int cardId;
    public String content;
    public String extra;
    public String flag;
    public int itemId;
    public long logDate;
    public String logTime;
    public String recId;
    public String recVer;
}
