package com.c.b;

import com.google.zxing.Result;

/**
 * Obfuscated name of ZXing's Result: holds the real (final) result.
 */
public final class o_2 {

    private final Result real;

    public o_2(Result real) {
        this.real = real;
    }

    /** getText() */
    public String a() {
        return real.getText();
    }

    /** The real result. */
    public Result real() {
        return real;
    }
}
