/*
 * Message with send and expiry times, subject, body, priority, payload and timestamp on the shared
 * header.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 定时消息.
 *
 */
public class TimedMessage extends MessageHeader {
    /**
     * 发送时间.
     */
    public long sendTime;

    /**
     * 过期时间.
     */
    public long expireTime;

    /**
     * 主题.
     */
    public String subject;

    /**
     * 正文.
     */
    public String body;

    /**
     * 优先级.
     */
    public byte priority;

    /**
     * 标签.
     */
    public String payload;

    /**
     * 时间戳.
     */
    public long timestamp = 0;

    /**
     * 默认构造函数.
     */
    public TimedMessage() {
        // Each new timed message gets header type 10, the lowest of the values the message
        // constructors set.
        type = 10;
    }

    public int errorCode;
    public int result;
    public int status;
}
