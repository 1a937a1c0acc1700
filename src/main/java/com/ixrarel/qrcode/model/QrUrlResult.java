/*
 * Outcome of checking a scanned URL, with its handling URL, mode and auth value.
 */
package com.ixrarel.qrcode.model;

public class QrUrlResult {
    public String sourceUrl;
    public String url;
    public String handleUrl;
    public String mode;
    public int qrAuth;
    public int errorCode;
}
