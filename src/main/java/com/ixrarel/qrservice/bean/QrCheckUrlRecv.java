/*
 * Result of checking a QR link: errorCode, the URLs involved, an auth flag and the mode.
 */
package com.ixrarel.qrservice.bean;

/**
 * 检查QR连接是否合法
 */
public class QrCheckUrlRecv {
    public int errorCode;
    public String url;
    public String handleUrl;
    public int qrAuth;
    public String sourceUrl;
    public String mode;
}
