/*
 * Reminder message carrying a reminder time, title, content and location with the shared header
 * fields.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 提醒消息.
 *
 */
public class ReminderMessage extends MessageHeader {
    /**
     * 提醒时间.
     */
    public long remindAt;

    /**
     * 标题.
     */
    public String title;

    /**
     * 内容.
     */
    public String content = null;

    /**
     * 位置.
     */
    public String location = null;

    /**
     * 默认构造函数.
     */
    public ReminderMessage() {
        // Each new reminder gets header type 30 before the caller sets any field.
        type = 30;
    }

    public int errorCode;
    public int status;
    public int result;
}
