package com.bumptech.glide.g.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Obfuscated name of Glide's ImageViewTarget: the real target, with its
 * callbacks under the short names that subclasses override.
 */
public abstract class d_2<Z> extends ImageViewTarget<Z> {

    public d_2(ImageView view) {
        super(view);
    }

    /** setResource(resource) */
    protected abstract void a(Z resource);

    /** onLoadStarted(placeholder) */
    public void c(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    /** onLoadFailed(errorDrawable) */
    public void d(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    /** setDrawable(drawable) */
    public void e(Drawable drawable) {
        super.setDrawable(drawable);
    }

    @Override
    protected void setResource(Z resource) {
        a(resource);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        c(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        d(errorDrawable);
    }
}
