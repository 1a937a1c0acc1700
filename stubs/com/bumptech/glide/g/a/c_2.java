package com.bumptech.glide.g.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Obfuscated name of Glide's DrawableImageViewTarget: the real target, whose
 * setResource hands on to a(resource).
 */
public class c_2 extends DrawableImageViewTarget {

    public c_2(ImageView view) {
        super(view);
    }

    /** setResource(resource) */
    protected void a(Drawable resource) {
        super.setResource(resource);
    }

    @Override
    protected void setResource(Drawable resource) {
        a(resource);
    }
}
