package com.bumptech.glide.c.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Obfuscated name of Glide's DiskCacheStrategy: holds the real strategy.
 */
public final class h_2 {

    /** DiskCacheStrategy.AUTOMATIC */
    public static final h_2 e = new h_2(DiskCacheStrategy.AUTOMATIC);

    public final DiskCacheStrategy real;

    public h_2(DiskCacheStrategy real) {
        this.real = real;
    }
}
