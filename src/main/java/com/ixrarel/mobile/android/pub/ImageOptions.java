/*
 * Glide request options subclass that keeps chained calls typed as ImageOptions. Each overridden
 * base method forwards to a method with a different name. That method calls the base version
 * through super and casts the result, so the two never call back into each other. getDefault
 * builds one shared instance with center-crop and circle-crop set. The request manager wraps any
 * other options in a fresh ImageOptions before storing them.
 */
package com.ixrarel.mobile.android.pub;

import android.graphics.Bitmap;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Options type whose overridden methods forward to named methods that return this object cast to
 * ImageOptions, so chained calls keep this type.
 */
public final class ImageOptions extends RequestOptions {

    /**
     * Stays null until the first getDefault call, then holds the one shared instance.
     */
    private static ImageOptions defaultInstance = null;

    /**
     * Builds the default options on the first call and returns that same object on every later
     * call, so a change made through one caller's reference is seen by all callers.
     */
    public static ImageOptions getDefault() {
        if (defaultInstance == null) {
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

    /**
     * Like the overrides below, this hands off to a named method. That method must keep calling
     * super.override, because calling this.override would bounce between the two without end.
     */
    @Override
    public RequestOptions override(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions transform(Class resourceClass, Transformation transformation) {
        return setTransformation(resourceClass, transformation);
    }

    /**
     * Callers of the base clone still get an ImageOptions, because cloneOptions copies this object
     * and the copy keeps its runtime class.
     */
    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions placeholder(int resId) {
        return placeholderRes(resId);
    }

    @Override
    public RequestOptions format(com.bumptech.glide.load.DecodeFormat format) {
        return decodeFormat(format);
    }

    @Override
    public RequestOptions optionalTransform(Transformation transformation) {
        return optionalBitmapTransform(transformation);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public RequestOptions error(int resId) {
        return errorRes(resId);
    }

    @Override
    public RequestOptions dontAnimate() {
        return dontAnimateOptions();
    }

    @Override
    public RequestOptions dontTransform() {
        return dontTransformOptions();
    }

    @Override
    public RequestOptions centerCrop() {
        return centerCropOptions();
    }

    @Override
    public RequestOptions fitCenter() {
        return fitCenterOptions();
    }

    @Override
    public RequestOptions circleCrop() {
        return circleCropOptions();
    }

    /**
     * These overrides already return ImageOptions, so they call super directly with no named alias
     * in between; the cast holds because the base method returns this instance.
     */
    @Override
    public ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageOptions priority(com.bumptech.glide.Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    /**
     * Named counterpart of placeholder(int); casting back lets further chained calls keep the
     * subclass type.
     */
    public ImageOptions placeholderRes(int placeholderRes) {
        return (ImageOptions) super.placeholder(placeholderRes);
    }

    public ImageOptions errorRes(int errorRes) {
        return (ImageOptions) super.error(errorRes);
    }

    @Override
    public ImageOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public ImageOptions overrideSize(int overrideWidth, int overrideHeight) {
        return (ImageOptions) super.override(overrideWidth, overrideHeight);
    }

    public ImageOptions decodeFormat(com.bumptech.glide.load.DecodeFormat format) {
        return (ImageOptions) super.format(format);
    }

    public ImageOptions cloneOptions() {
        return (ImageOptions) super.clone();
    }

    /**
     * The type parameter ties the value's type to the option's type. The raw set override above
     * reaches this method without that check.
     */
    public <T> ImageOptions setOption(Option<T> option, T value) {
        return (ImageOptions) super.set(option, value);
    }

    public ImageOptions setResourceClass(Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    public ImageOptions downsample(DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    public ImageOptions dontAnimateOptions() {
        return (ImageOptions) super.dontAnimate();
    }

    public ImageOptions dontTransformOptions() {
        return (ImageOptions) super.dontTransform();
    }

    public ImageOptions onlyCacheOptions() {
        return (ImageOptions) super.onlyRetrieveFromCache(true);
    }

    @Override
    public ImageOptions transform(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    public ImageOptions optionalBitmapTransform(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.optionalTransform(transformation);
    }

    public <T> ImageOptions setTransformation(Class<T> resourceClass,
                                              Transformation<T> transformation) {
        return (ImageOptions) super.transform(resourceClass, transformation);
    }

    public ImageOptions centerCropOptions() {
        return (ImageOptions) super.centerCrop();
    }

    /**
     * The request manager uses this to copy any other options onto a new ImageOptions, so every
     * options object it stores has this type.
     */
    @Override
    public ImageOptions apply(RequestOptions options) {
        return (ImageOptions) super.apply(options);
    }

    public ImageOptions fitCenterOptions() {
        return (ImageOptions) super.fitCenter();
    }

    /**
     * getDefault calls this right after centerCropOptions, so the default options carry both crop
     * calls in that order.
     */
    public ImageOptions circleCropOptions() {
        return (ImageOptions) super.circleCrop();
    }
}
