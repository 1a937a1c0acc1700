package com.alipay.sdk.i;

/** STAND-IN for the payment SDK's H5 pay result (obfuscated name): result code and return address. */
public class a_2 {

    private final int resultCode;
    private final String returnUrl;

    public a_2(int resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    /** The return address. */
    public String a() {
        return returnUrl;
    }

    /** The result code. */
    public int b() {
        return resultCode;
    }
}
