package com.bumptech.glide.c.c;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Obfuscated name of Glide's MultiModelLoaderFactory: holds the real one.
 */
public final class q_2 {

    public final MultiModelLoaderFactory real;

    public q_2(MultiModelLoaderFactory real) {
        this.real = real;
    }
}
