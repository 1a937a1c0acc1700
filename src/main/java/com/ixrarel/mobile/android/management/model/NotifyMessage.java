/*
 * Notification message with title, content, URL and creation and expiry times on top of the shared
 * header.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 通知消息.
 *
 */
public class NotifyMessage extends MessageHeader {
    /**
     * 标题.
     */
    public String title;

    /**
     * 内容.
     */
    public String content = null;

    /**
     * 创建时间.
     */
    public long createdAt = 0;

    /**
     * 失效时间.
     */
    public long expiresAt = 0;

    /**
     * URL地址.
     */
    public String url = null;

    /**
     * 默认构造函数.
     */
    public NotifyMessage() {
        // Sets the inherited header type to 40 for every new notification.
        type = 40;
    }

    public int errorCode;
    public int result;
    public int status;
}
