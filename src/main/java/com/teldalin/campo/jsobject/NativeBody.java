/*
 * Message body holder with two dynamic ids, a publish time as a long, and a message count.
 */
package com.teldalin.campo.jsobject;

/**
 * 存放消息体
 */
public class NativeBody {
    public String dynamicId = null;
    public String sendDynamicId = null;
    public long publishTime = 0;
    public int msgCount = 0;
}
