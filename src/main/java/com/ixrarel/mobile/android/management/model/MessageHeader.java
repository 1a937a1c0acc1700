package com.ixrarel.mobile.android.management.model;

/**
 * 消息头.
 *
 */
public class MessageHeader extends ModuleBase {
    /**
     * 版本.
     */
    public int version = 0;

    /**
     * 类型.
     */
    public short type = 0;

    /**
     * 标志.
     */
    public byte flags = 0;

    /**
     * 消息长度.
     */
    public int length = 0;

    /**
     * 会话密钥.
     */
    public String sessionKey = null;
}
