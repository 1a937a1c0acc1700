package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

/**
 * Obfuscated name of Glide's RequestManager: hands its requests on to a real
 * {@link RequestManager}; a(Class) makes the {@link j_2} builders.
 */
public class k_2 {

    protected final d_2 a;
    final RequestManager real;
    private com.bumptech.glide.g.d_2 options;

    public k_2(d_2 glide, com.bumptech.glide.d.h_2 lifecycle, com.bumptech.glide.d.m_2 treeNode) {
        this(glide, new RequestManager(glide.real, lifecycle, treeNode, glide.context));
    }

    k_2(d_2 glide, RequestManager real) {
        this.a = glide;
        this.real = real;
    }

    /** as(resourceClass) */
    public <R> j_2<R> a(Class<R> resourceClass) {
        return new j_2<>(a, this, resourceClass);
    }

    /** load(model), as a drawable */
    public j_2<Drawable> a(Object model) {
        return h().a(model);
    }

    /** asBitmap() */
    public j_2<Bitmap> g() {
        return a(Bitmap.class);
    }

    /** asDrawable() */
    public j_2<Drawable> h() {
        return a(Drawable.class);
    }

    /** setRequestOptions(options): the default options of the builders made later */
    protected void a(com.bumptech.glide.g.d_2 options) {
        this.options = options;
    }

    RequestOptions defaultOptions() {
        return options == null ? null : options.real();
    }
}
