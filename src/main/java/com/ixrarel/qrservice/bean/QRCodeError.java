/*
 * Pairs a numeric QR error code with its text description.
 */
package com.ixrarel.qrservice.bean;

/**
 * 处理QR码错误
 */
public class QRCodeError {
    public int errorCode;
    public String describe;
}
