package com.ixrarel.mobile.android.management.model;

/**
 * 倒计时记录.
 *
 */
public class CountdownRecord extends BaseRecord {
    /**
     * 标签.
     */
    public String label = null;

    /**
     * 目标时间.
     */
    public long targetMillis = 0;

    /**
     * 创建毫秒数（从1970.1.1 0:0:0算起).
     */
    public long createdMillis = 0;

    /**
     * 剩余天数.
     */
    public int remainingDays = 0;

    /**
     * 类型.
     */
    public byte kind = 0;

    /**
     * 排序号.
     */
    public int sortOrder = 0;

    /**
     * 是否启用.
     */
    public boolean active = false;

    /**
     * 是否启用.
     * @return  启用否
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * 目标时间距离现在的天数.
     * @param nowMillis  指定时间（毫秒).
     * @return 间隔天数（正为未来数，负为过去数，零为现在）
     */
    public int daysUntil(long nowMillis) {
        // A positive diff means the target lies in the future. Integer division truncates toward
        // zero, so the remainder carries the sign of diff.
        long diff = this.targetMillis - nowMillis;
        int days = (int) (diff / (24 * 3600 * 1000));
        int r = (int) (diff % (24 * 3600 * 1000));

        int result = 0;
        // In the future, any part-day rounds up. For example, 1.5 days gives 2 and exactly 1
        // day gives 1.
        if (diff > 0) {
            result = (r > 0) ? (days + 1) : ((r == 0) ? days : 0);
        } else {
            // A part-day in the past rounds down: -0.5 days gives -1.
            result = (r < 0) ? (days - 1) : ((r == 0) ? days : 0);
        }

        return result;
    }

    public int cardId;
    public String content;
    public long planTime;
    public String recId;
    public String recVer;
}
