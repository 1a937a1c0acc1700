/*
 * Pairs a returned string with the CallbackContext that delivers it; both start null until a page
 * fills them.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;

/**
 * 需要通过上个页面返回的信息，在每个超时的界面进行设置
 */
public class PreviousPageReturnData {
    public String returnData = null;
    /**
     * 用来获取上个界面的返回值
     */
    public CallbackContext callbackContext = null;

    public PreviousPageReturnData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
