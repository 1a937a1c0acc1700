package com.tencent.tauth;

/** Plain stand-in for the QQ share SDK (a share and sign-in service that is not rebuilt): why a QQ call failed. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
