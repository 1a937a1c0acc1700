package com.bumptech.glide.c;

import com.bumptech.glide.load.Option;

/**
 * Obfuscated name of Glide's Option: holds the real option.
 */
public final class i_2<T> {

    public final Option<T> real;

    public i_2(Option<T> real) {
        this.real = real;
    }
}
