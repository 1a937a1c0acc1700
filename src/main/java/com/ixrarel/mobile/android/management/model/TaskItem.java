/*
 * Schedule item for tasks adding assignee and reporter; its constructor starts the inherited
 * status at 2 instead of 0.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 任务项.
 *
 */
public class TaskItem extends ScheduleItem {
    /**
     * 委派人.
     */
    public String assignee = null;

    /**
     * 备注人.
     */
    public String reporter = null;

    /**
     * 默认构造函数.
     */
    public TaskItem() {
        this.status = 2;
    }

    public String name;
}
