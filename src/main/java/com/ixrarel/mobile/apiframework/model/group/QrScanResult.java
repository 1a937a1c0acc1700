/*
 * A scan result carrying url, mode, an int qrAuth and handleUrl, all read through getters. qrAuth
 * is an int, so when it is not filled it reads as 0.
 */
package com.ixrarel.mobile.apiframework.model.group;

/**
 * 扫描结果
 */
public class QrScanResult {

    /*
        {
            "url":"", // 对应的url
            "mode":"模式（确认、自动）"
            "qrAuth":"是否有权限"
            "handleUrl":""
        }
    */

    // 对应的url
    private String url;
    // 模式（确认、自动）
    private String mode;
    // 是否有权限
    private int qrAuth;
    // 二维码Url地址
    private String handleUrl;

    public String getUrl() {
        return url;
    }

    public String getMode() {
        return mode;
    }

    public int getQrAuth() {
        return qrAuth;
    }

    public String getHandleUrl() {
        return handleUrl;
    }
}
