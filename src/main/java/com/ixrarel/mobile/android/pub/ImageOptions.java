package com.ixrarel.mobile.android.pub;

import android.graphics.Bitmap;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.c.d.a.k_2;
import com.bumptech.glide.c.i_2;
import com.bumptech.glide.c.m_2;
import com.bumptech.glide.g.d_2;

/**
 * Options type whose every overridden short-named method forwards to a named method and returns it
 * cast to ImageOptions, so chained calls keep this type.
 */
public final class ImageOptions extends d_2 {

    private static ImageOptions defaultInstance = null;

    /**
     * Lazily built shared instance with no synchronization; concurrent first calls can each build
     * one. Callers that change it alter the options every later caller gets.
     */
    public static ImageOptions getDefault() {
        if (defaultInstance == null) {
            // Circle crop is applied after center crop on the same instance, so both steps go into
            // the shared default.
            defaultInstance = new ImageOptions().centerCropOptions().circleCropOptions();
        }
        return defaultInstance;
    }

    public ImageOptions() {
        super();
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public d_2 a(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public d_2 a(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public d_2 a(k_2 strategy) {
        return downsample(strategy);
    }

    @Override
    public d_2 a(i_2 option, Object value) {
        return setOption(option, value);
    }

    @Override
    public d_2 a(m_2 transformation) {
        return bitmapTransform(transformation);
    }

    @Override
    public d_2 a(d_2 options) {
        return apply(options);
    }

    @Override
    public d_2 a(com.bumptech.glide.h_2 priority) {
        return priority(priority);
    }

    @Override
    public d_2 a(Class resourceClass, m_2 transformation) {
        return setTransformation(resourceClass, transformation);
    }

    @Override
    public d_2 a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public d_2 b() {
        return cloneOptions();
    }

    @Override
    public d_2 b(int resId) {
        return placeholderRes(resId);
    }

    @Override
    public d_2 b(com.bumptech.glide.c.b.h_2 strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public d_2 b(com.bumptech.glide.c.h_2 format) {
        return decodeFormat(format);
    }

    @Override
    public d_2 b(m_2 transformation) {
        return optionalBitmapTransform(transformation);
    }

    @Override
    public d_2 b(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public d_2 c(int resId) {
        return errorRes(resId);
    }

    /**
     * Returns the same result as cloneOptions, which calls the parent's b();
     * CloneNotSupportedException is never thrown from this body.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public d_2 f() {
        return dontAnimateOptions();
    }

    @Override
    public d_2 g() {
        return dontTransformOptions();
    }

    @Override
    public d_2 h() {
        return onlyCacheOptions();
    }

    @Override
    public d_2 i() {
        return centerCropOptions();
    }

    @Override
    public d_2 j() {
        return fitCenterOptions();
    }

    @Override
    public d_2 k() {
        return circleCropOptions();
    }

    /**
     * Each named method below calls the parent implementation through super, not the override
     * above, so the override and the named method do not call each other in a loop.
     */
    public ImageOptions sizeMultiplier(float sizeMultiplier) {
        // The cast holds only while the parent returns this object or a copy of the same runtime
        // class.
        return (ImageOptions) super.a(sizeMultiplier);
    }

    public ImageOptions diskCacheStrategy(com.bumptech.glide.c.b.h_2 strategy) {
        return (ImageOptions) super.b(strategy);
    }

    public ImageOptions priority(com.bumptech.glide.h_2 priority) {
        return (ImageOptions) super.a(priority);
    }

    public ImageOptions placeholderRes(int placeholderRes) {
        return (ImageOptions) super.b(placeholderRes);
    }

    public ImageOptions errorRes(int errorRes) {
        return (ImageOptions) super.c(errorRes);
    }

    public ImageOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageOptions) super.a(skipMemoryCache);
    }

    public ImageOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (ImageOptions) super.a(overrideWidth, overrideHeight);
    }

    public ImageOptions decodeFormat(com.bumptech.glide.c.h_2 format) {
        return (ImageOptions) super.b(format);
    }

    public ImageOptions cloneOptions() {
        return (ImageOptions) super.b();
    }

    /**
     * Generic bounds tie the value type to the option type here, which the raw override above
     * cannot do.
     */
    public <T> ImageOptions setOption(i_2<T> option, T value) {
        return (ImageOptions) super.a(option, value);
    }

    public ImageOptions setResourceClass(Class<?> resourceClass) {
        return (ImageOptions) super.b(resourceClass);
    }

    public ImageOptions downsample(k_2 strategy) {
        return (ImageOptions) super.a(strategy);
    }

    public ImageOptions dontAnimateOptions() {
        return (ImageOptions) super.f();
    }

    public ImageOptions dontTransformOptions() {
        return (ImageOptions) super.g();
    }

    public ImageOptions onlyCacheOptions() {
        return (ImageOptions) super.h();
    }

    public ImageOptions bitmapTransform(m_2<Bitmap> transformation) {
        return (ImageOptions) super.a(transformation);
    }

    public ImageOptions optionalBitmapTransform(m_2<Bitmap> transformation) {
        return (ImageOptions) super.b(transformation);
    }

    public <T> ImageOptions setTransformation(Class<T> resourceClass,
                                              m_2<T> transformation) {
        return (ImageOptions) super.a(resourceClass, transformation);
    }

    public ImageOptions centerCropOptions() {
        return (ImageOptions) super.i();
    }

    /**
     * Other options are merged into this instance; the manager uses this to turn plain options
     * into ImageOptions.
     */
    public ImageOptions apply(d_2 options) {
        return (ImageOptions) super.a(options);
    }

    public ImageOptions fitCenterOptions() {
        return (ImageOptions) super.j();
    }

    public ImageOptions circleCropOptions() {
        return (ImageOptions) super.k();
    }
}
