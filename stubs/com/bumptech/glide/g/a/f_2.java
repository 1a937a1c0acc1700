package com.bumptech.glide.g.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Obfuscated name of Glide's SimpleTarget: the real target, whose
 * onResourceReady hands on to a(resource, transition).
 */
public abstract class f_2<Z> extends SimpleTarget<Z> {

    public f_2() {
        super();
    }

    public f_2(int width, int height) {
        super(width, height);
    }

    /** onResourceReady(resource, transition) */
    public abstract void a(Z resource, com.bumptech.glide.g.b.b_2<? super Z> transition);

    /** onLoadStarted(placeholder) */
    public void c(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    /** onLoadFailed(errorDrawable) */
    public void d(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        c(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        d(errorDrawable);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        a(resource, (com.bumptech.glide.g.b.b_2) com.bumptech.glide.g.b.b_2.of((Transition) transition));
    }
}
