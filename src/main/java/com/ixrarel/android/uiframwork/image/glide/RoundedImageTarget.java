/*
 * Shows a loaded bitmap in an ImageView with corners rounded to 4dp by wrapping it in a
 * RoundedBitmapDrawable. Subclasses can override setRoundedDrawable to put the drawable somewhere
 * else.
 */
package com.ixrarel.android.uiframwork.image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import cn.dalderel.nuwa.Hack;

public class RoundedImageTarget implements BitmapCallback {
    private ImageView imageView;
    private Resources resources;

    public RoundedImageTarget(ImageView imageView) {
        this.imageView = imageView;
        // Resources are read once here and used for the drawable and the density of every later
        // bitmap.
        this.resources = imageView.getResources();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(resources, bitmap);
        // Converts 4dp to pixels, for example 12px at density 3.
        circularBitmapDrawable.setCornerRadius(4 * resources.getDisplayMetrics().density);
        setRoundedDrawable(circularBitmapDrawable);
    }

    protected void setRoundedDrawable(RoundedBitmapDrawable circularBitmapDrawable) {
        imageView.setImageDrawable(circularBitmapDrawable);
    }
}
