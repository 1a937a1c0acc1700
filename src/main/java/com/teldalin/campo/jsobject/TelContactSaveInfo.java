/*
 * Carries an array of ContactSaveInfo entries to add, a free-form sendData object and the callback
 * for the outcome, all starting null.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;

/**
 * 添加到通讯录对应的json对象
 */
public class TelContactSaveInfo {
    public CallbackContext callbackContext = null;
    public ContactSaveInfo[] saveInfos = null;
    public Object sendData = null;

    public TelContactSaveInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
