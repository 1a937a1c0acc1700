/*
 * Has the same fields as NativeHandleData, except that the body is a NotifyBody, which has no
 * msgCount.
 */
package com.teldalin.campo.jsobject;

public class NativeNotifyH5Data {

    public String notifyType = null;
    public String moduleId = null;
    public int code = 0;
    public NotifyBody body = null;


}
