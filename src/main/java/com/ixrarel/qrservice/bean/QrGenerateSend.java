/*
 * Carries only the type of QR code to generate.
 */
package com.ixrarel.qrservice.bean;

/**
 * 生成QR码
 */
public class QrGenerateSend {
    public String type;
}
