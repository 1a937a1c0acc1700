package com.bumptech.glide.c;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Obfuscated name of Glide's DecodeFormat: holds the real format.
 */
public final class h_2 {

    public final DecodeFormat real;

    public h_2(DecodeFormat real) {
        this.real = real;
    }
}
