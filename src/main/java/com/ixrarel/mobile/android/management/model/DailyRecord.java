package com.ixrarel.mobile.android.management.model;

/**
 * 每日记录.
 *
 */
public class DailyRecord extends ModuleBase {
    /**
     * 日期毫秒（从1970.1.1 0:0:0算起).
     */
    public long dayStartMillis = 0;

    /**
     * 日期标识.
     */
    public String dayKey = null;

    /**
     * 计数.
     */
    public int count = 1;

    /**
     * 连续记录数.
     */
    public int streak = 0;

    /**
     * 是否同一天.
     * @param targetMillis  对照毫秒数
     * @return  对照时间是否在起始时间之后一天之内
     */
    public boolean isWithinOneDay(long targetMillis) {
        // A target before the start gives a negative diff and fails the check.
        long diff = targetMillis - this.dayStartMillis;
        // This is a half-open window of 86,400,000 ms, which fits in an int. A target exactly one
        // day after the start is outside it.
        return (diff >= 0 && diff < 24 * 3600 * 1000);
    }

    /**
     * 是否与起始时间完全一样.
     * @param targetMillis  对照毫秒数
     * @return 是否与起始时间相同
     */
    public boolean isSameAsStart(long targetMillis) {
        long diff = targetMillis - this.dayStartMillis;
        // True only for the exact millisecond, not for the same calendar day.
        return (0 == diff);
    }

    public long date;
    public int unreadCount;
    public String version;
}
