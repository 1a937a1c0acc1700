/*
 * Result of a business QR lookup; qrInfo carries a payload whose type the caller chooses.
 */
package com.ixrarel.qrcode.model;

public class QrCodeResult<T> {
    public String qrType;
    public String qrUrl;
    public String qrMode;
    public String reqID;
    public String reqType;
    public int qrAuth;
    public int errorCode;
    public String sourceUrl;

    public T qrInfo;
}
