/*
 * Fields of a QR code lookup result: errorCode, URLs, type, mode and a QrInfo of scanned details.
 */
package com.ixrarel.qrservice.bean;

/**
 * QR代办返回结果
 */
public class QRCodeBusinessRcv {
    public int errorCode;
    public String qrUrl;
    public String sourceUrl;
    public int qrAuth;
    public String qrType;
    public String qrMode;
    public QrInfo qrInfo;
}
