package com.c.b;

import com.google.zxing.BarcodeFormat;

/**
 * Obfuscated name of ZXing's BarcodeFormat: holds the real format.
 */
public final class a_2 {

    public final BarcodeFormat real;

    public a_2(BarcodeFormat real) {
        this.real = real;
    }
}
