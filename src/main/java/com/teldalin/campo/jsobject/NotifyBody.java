/*
 * Holder of two dynamic ids and a publish time, which starts at zero.
 */
package com.teldalin.campo.jsobject;

public class NotifyBody {
    public String dynamicId = null;
    public String sendDynamicId = null;
    public long publishTime = 0;
}
