/*
 * Short-poll message carrying channel, topic, client id, poll interval, token and cursor with the
 * shared header.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 短连接消息.
 *
 */
public class ShortPollMessage extends MessageHeader {
    /**
     * 通道（Channel).
     */
    public String channel;

    /**
     * 主题
     */
    public String topic;

    /**
     * 客户端标识
     */
    public String clientId;

    /**
     * 时间间隔
     */
    public long interval;

    /**
     * 令牌
     */
    public String token;

    /**
     * 游标
     */
    public String cursor;

    /**
     * 默认构造函数.
     */
    public ShortPollMessage() {
        // Header type 20 marks every new instance, separate from the long-poll message's 60.
        type = 20;
    }

    public int errorCode;
    public int result;
    public int status;
}
