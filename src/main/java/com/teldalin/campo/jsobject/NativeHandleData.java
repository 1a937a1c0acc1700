/*
 * Holder of a notify type, a module id, an int code starting at zero, and a NativeBody.
 */
package com.teldalin.campo.jsobject;

public class NativeHandleData {

    public String notifyType = null;
    public String moduleId = null;
    public int code = 0;
    public NativeBody body = null;


}
