package com.bumptech.glide;

/**
 * Obfuscated name of Glide's Priority: holds the real priority.
 */
public final class h_2 {

    public final Priority real;

    public h_2(Priority real) {
        this.real = real;
    }
}
