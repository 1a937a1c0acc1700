/*
 * Holds the single URL whose QR link is to be checked.
 */
package com.ixrarel.qrservice.bean;

/**
 * 检查QR连接是否合法
 */
public class QrCheckUrlSend {
    public String checkUrl;
}
