package com.bumptech.glide.c.d.a;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Obfuscated name of Glide's DownsampleStrategy: holds the real strategy.
 */
public final class k_2 {

    public final DownsampleStrategy real;

    public k_2(DownsampleStrategy real) {
        this.real = real;
    }
}
