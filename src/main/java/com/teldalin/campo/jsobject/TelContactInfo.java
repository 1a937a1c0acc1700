/*
 * Parameters for reading address-book contacts one page at a time, with page and count starting at
 * zero, a keys string and a callback to answer through.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;

/**
 * 得到通讯录好友的json对象
 */
public class TelContactInfo {
    public CallbackContext callbackContext = null;
    public int page = 0;
    public int count = 0;
    public String keys = null;
    public Object sendData = null;

    public TelContactInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
