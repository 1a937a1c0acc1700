package com.bumptech.glide.g;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Obfuscated name of Glide's RequestOptions: each call hands on to a real
 * {@link RequestOptions} that it holds, and returns this object (b() returns a copy).
 */
public class d_2 implements Cloneable {

    private RequestOptions real = new RequestOptions();

    public d_2() {
    }

    /** The real options, for the request builder. */
    public RequestOptions real() {
        return real;
    }

    /** new RequestOptions() */
    public static d_2 a() {
        return new d_2();
    }

    /** placeholderOf(resourceId) */
    public static d_2 a(int resourceId) {
        d_2 options = new d_2();
        options.real = RequestOptions.placeholderOf(resourceId);
        return options;
    }

    /** sizeMultiplier(multiplier) */
    public d_2 a(float multiplier) {
        real = real.sizeMultiplier(multiplier);
        return this;
    }

    /** override(width, height) */
    public d_2 a(int width, int height) {
        real = real.override(width, height);
        return this;
    }

    /** downsample(strategy) */
    public d_2 a(com.bumptech.glide.c.d.a.k_2 strategy) {
        real = real.downsample(strategy.real);
        return this;
    }

    /** set(option, value) */
    @SuppressWarnings("unchecked")
    public d_2 a(com.bumptech.glide.c.i_2 option, Object value) {
        real = real.set(option.real, value);
        return this;
    }

    /** transform(transformation) */
    @SuppressWarnings("unchecked")
    public d_2 a(com.bumptech.glide.c.m_2 transformation) {
        real = real.transform((Transformation<android.graphics.Bitmap>) transformation);
        return this;
    }

    /** apply(options) */
    public d_2 a(d_2 options) {
        real = real.apply(options.real);
        return this;
    }

    /** priority(priority) */
    public d_2 a(h_2 priority) {
        real = real.priority(priority.real);
        return this;
    }

    /** transform(resourceClass, transformation) */
    @SuppressWarnings("unchecked")
    public d_2 a(Class resourceClass, com.bumptech.glide.c.m_2 transformation) {
        real = real.transform(resourceClass, transformation);
        return this;
    }

    /** skipMemoryCache(skip) */
    public d_2 a(boolean skip) {
        real = real.skipMemoryCache(skip);
        return this;
    }

    /** clone() */
    public d_2 b() {
        try {
            d_2 copy = (d_2) super.clone();
            copy.real = real.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** placeholder(resourceId) */
    public d_2 b(int resourceId) {
        real = real.placeholder(resourceId);
        return this;
    }

    /** diskCacheStrategy(strategy) */
    public d_2 b(com.bumptech.glide.c.b.h_2 strategy) {
        real = real.diskCacheStrategy(strategy.real);
        return this;
    }

    /** format(format) */
    public d_2 b(com.bumptech.glide.c.h_2 format) {
        real = real.format(format.real);
        return this;
    }

    /** optionalTransform(transformation) */
    @SuppressWarnings("unchecked")
    public d_2 b(com.bumptech.glide.c.m_2 transformation) {
        real = real.optionalTransform((Transformation<android.graphics.Bitmap>) transformation);
        return this;
    }

    /** decode(resourceClass) */
    public d_2 b(Class resourceClass) {
        real = real.decode(resourceClass);
        return this;
    }

    /** signature(key) */
    public d_2 b(Key signature) {
        real = real.signature(signature);
        return this;
    }

    /** error(resourceId) */
    public d_2 c(int resourceId) {
        real = real.error(resourceId);
        return this;
    }

    /** dontAnimate() */
    public d_2 f() {
        real = real.dontAnimate();
        return this;
    }

    /** dontTransform() */
    public d_2 g() {
        real = real.dontTransform();
        return this;
    }

    /** onlyRetrieveFromCache(true) */
    public d_2 h() {
        real = real.onlyRetrieveFromCache(true);
        return this;
    }

    /** centerCrop() */
    public d_2 i() {
        real = real.centerCrop();
        return this;
    }

    /** fitCenter() */
    public d_2 j() {
        real = real.fitCenter();
        return this;
    }

    /** circleCrop() */
    public d_2 k() {
        real = real.circleCrop();
        return this;
    }
}
