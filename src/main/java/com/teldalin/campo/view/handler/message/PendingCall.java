/*
 * Public-field holder for a callback reply queued under what 12. Depending on the sender,
 * callbackId, args or result is filled, together with status and callback.
 */
package com.teldalin.campo.view.handler.message;

import cn.dalderel.nuwa.Hack;

import org.json.JSONArray;

/**
 * 回调
 *
 */
public class PendingCall {

    public String callbackId = null;
    public int status = 0;
    public JSONArray args;
    public Object callback = null;
    public Object result = null;

    public PendingCall() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
