/*
 * Schedule item for events whose constructor starts the inherited status at 3, while a TaskItem
 * starts at 2.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 事件项.
 *
 */
public class EventItem extends ScheduleItem {
    /**
     * 重现.
     */
    public byte recurrence = 0;

    /**
     * 持续分钟.
     */
    public int durationMinutes = 0;

    /**
     * 默认构造函数.
     */
    public EventItem() {
        this.status = 3;
    }

    public long createTime;
    public int playState;
}
