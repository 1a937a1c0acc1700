package com.bumptech.glide.g.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Obfuscated name of Glide's BitmapImageViewTarget: the real target, whose
 * setResource hands on to a(bitmap); a() is its view.
 */
public class b_2 extends BitmapImageViewTarget {

    public b_2(ImageView view) {
        super(view);
    }

    /** getView() */
    public ImageView a() {
        return getView();
    }

    /** setResource(bitmap) */
    protected void a(Bitmap bitmap) {
        super.setResource(bitmap);
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        a(bitmap);
    }
}
