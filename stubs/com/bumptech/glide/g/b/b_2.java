package com.bumptech.glide.g.b;

import com.bumptech.glide.request.transition.Transition;

/**
 * Obfuscated name of Glide's Transition: the real interface.
 */
public interface b_2<R> extends Transition<R> {

    /** The given real transition under this name (null stays null). */
    static <R> b_2<R> of(Transition<R> real) {
        if (real == null || real instanceof b_2) {
            return (b_2<R>) real;
        }
        return real::transition;
    }
}
