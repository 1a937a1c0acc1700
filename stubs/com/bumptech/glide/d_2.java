package com.bumptech.glide;

import android.content.Context;

/**
 * Obfuscated name of Glide's entry class: hands on to the real
 * {@link Glide}. a(context) gives the wrapped Glide, b(context) a {@link k_2} request manager.
 */
public class d_2 {

    private static d_2 instance;

    final Glide real;
    final Context context;

    d_2(Glide real) {
        this.real = real;
        this.context = real.getContext();
    }

    /** Glide.get(context) */
    public static synchronized d_2 a(Context context) {
        Glide glide = Glide.get(context);
        if (instance == null || instance.real != glide) {
            instance = new d_2(glide);
        }
        return instance;
    }

    /** The wrapper of a Glide that is still being set up (no Glide.get). */
    public static d_2 a(Glide glide) {
        synchronized (d_2.class) {
            if (instance == null || instance.real != glide) {
                instance = new d_2(glide);
            }
            return instance;
        }
    }

    /** Glide.with(context) */
    public static k_2 b(Context context) {
        return new k_2(a(context), Glide.with(context));
    }

    /** clearMemory() */
    public void f() {
        real.clearMemory();
    }

    /** trimMemory(level) */
    public void a(int level) {
        real.trimMemory(level);
    }
}
