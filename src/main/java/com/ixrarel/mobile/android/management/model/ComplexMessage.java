/*
 * Holds one message as public fields on top of the inherited header: sender, subject, body,
 * signature, routing and delivery counters, plus a second, uninitialised group of fields such as
 * paths, progress, result and a task id. The constructor sets nothing, so the inherited type stays
 * 0, unlike the sibling message classes, and every string, the sender and the attachment list
 * start null.
 */
package com.ixrarel.mobile.android.management.model;

import java.util.ArrayList;

/**
 * 复杂消息.
 *
 */
public class ComplexMessage extends MessageHeader {
    /**
     * 用户信息.
     */
    public UserInfo sender;

    /**
     * 主题.
     */
    public String subject = null;

    /**
     * 正文.
     */
    public String body = null;

    /**
     * 签名.
     */
    public String signature = null;

    /**
     * 标识.
     */
    public short flags2 = 0;

    /**
     * 类型.
     */
    public byte kind = 0;

    /**
     * 版本.
     */
    public byte version2 = 0;

    /**
     * 长度.
     */
    public short size = 0;

    /**
     * 序列号.
     */
    public long sequence = 0;

    /**
     * 内容..
     */
    public String payload = null;

    /**
     * 校验码.
     */
    public String checksum = null;

    /**
     * 时间戳.
     */
    public long timestamp = 0;

    /**
     * 重试次数.
     */
    public int retries = 0;

    /**
     * 路由.
     */
    public String route = null;

    /**
     * 转接次数.
     */
    public int hops = 0;

    /**
     * 始发.
     */
    public String origin = null;

    /**
     * 目标.
     */
    public String destination = null;

    /**
     * 追踪.
     */
    public String trace = null;

    /**
     * 默认构造函数.
     */
    public ComplexMessage() {
    }

    /**
     * Left null by the constructor, so callers must create the list before adding to it.
     */
    public ArrayList<Object> attachment;
    public int errorCode;
    public int fileId;
    public String localId;
    public String path;
    public long progress;
    public String remotePath;
    public String requestPath;
    public int result;
    public int state;
    public int status;
    public String taskId;
}
