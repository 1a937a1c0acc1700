package com.ixrarel.mobile.android.pub;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.d.m_2;
import com.bumptech.glide.g.d_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;

/**
 * Request manager that hands out ImageRequestBuilder instances and keeps any stored options as
 * ImageOptions.
 */
public class ImageRequestManager extends k_2 {

    public ImageRequestManager(com.bumptech.glide.d_2 glide,
                        com.bumptech.glide.d.h_2 lifecycle, m_2 requestManagerTreeNode) {
        super(glide, lifecycle, requestManagerTreeNode);
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public j_2 a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public j_2 a(Object model) {
        return load(model);
    }

    @Override
    public j_2 g() {
        return asBitmap();
    }

    @Override
    public j_2 h() {
        return asDrawable();
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        // The parent field a is passed as the glide argument, matching the first constructor
        // parameter.
        return new ImageRequestBuilder<>(a, this, resourceClass);
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast relies on the parent's g() going through the overridden a(Class), which builds
        // an ImageRequestBuilder.
        return (ImageRequestBuilder<Bitmap>) super.g();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.h();
    }

    public ImageRequestBuilder<Drawable> load(Object model) {
        return (ImageRequestBuilder<Drawable>) super.a(model);
    }

    @Override
    protected void a(d_2 options) {
        if (options instanceof ImageOptions) {
            super.a(options);
        } else {
            //default options
            super.a(new ImageOptions().apply(options));
        }
    }
}
