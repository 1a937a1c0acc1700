/*
 * Generated QR-code string with its validity time and error code.
 */
package com.ixrarel.qrcode.model;

public class QrCodeStrResult {
    public String qrCodeStr;
    public long timeline; //有效时间
    public int errorCode;
}
