/*
 * Bundles the two inputs of the QR-code scan screen, each null until the caller fills it.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;

/**
 * 扫描二维码界面需要的参数
 */
public class ScanQRInfo {
    /**
     * 用来获取返回值
     */
    public CallbackContext callbackContext = null;

    //扫码界面的标题
    public String type = null;

    public ScanQRInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
