/*
 * QR generation result: errorCode, the code string and a timeline value.
 */
package com.ixrarel.qrservice.bean;

/**
 * 生成QR码接收对象
 */
public class QrGenerateRcv {
    public int errorCode;
    public String qrCodeStr;
    public long timeline;
}
