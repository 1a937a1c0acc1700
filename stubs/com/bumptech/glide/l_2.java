package com.bumptech.glide;

/**
 * Obfuscated name of Glide's TransitionOptions: holds the real options.
 */
public class l_2<CHILD, TranscodeType> {

    final TransitionOptions<?, ? super TranscodeType> real;

    public l_2(TransitionOptions<?, ? super TranscodeType> real) {
        this.real = real;
    }
}
