/*
 * Header-based message for a long-poll channel, carrying topic, client id, cursor and timing
 * fields.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 长连接消息.
 *
 */
public class LongPollMessage extends MessageHeader {
    /**
     * 通道（Channel）.
     */
    public String channel = null;

    /**
     * 轮询超时.
     */
    public long pollTimeout = 0;

    /**
     * 主题
     */
    public String topic = null;

    /**
     * 客户端标识
     */
    public String clientId = null;

    /**
     * 上次轮询时间
     */
    public long lastPollTime = 0;

    /**
     * 游标
     */
    public String cursor = null;

    /**
     * 默认构造函数.
     */
    public LongPollMessage() {
        // Tags the inherited header type with 60, unlike the 10, 20, 30 and 40 set by the other
        // message constructors.
        type = 60;
    }

    public int errorCode;
    public int result;
    public int status;
}
