/*
 * Plain holder pairing an error number with its description text.
 */
package com.ixrarel.qrcode.model;

public class ErrorInfo {
    // 错误编号
    public int errorCode;
    // 错误信息
    public String describe;
}
