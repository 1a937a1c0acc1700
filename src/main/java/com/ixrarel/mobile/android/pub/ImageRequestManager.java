package com.ixrarel.mobile.android.pub;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request manager that hands out ImageRequestBuilder instances and keeps any stored options as
 * ImageOptions.
 */
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(com.bumptech.glide.Glide glide,
                        com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode) {
        super(glide, lifecycle, requestManagerTreeNode, glide.getContext());
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        // The parent field glide is passed as the glide argument, matching the first constructor
        // parameter.
        return new ImageRequestBuilder<>(glide, this, resourceClass);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // The cast relies on the parent's asBitmap() going through the overridden as(Class), which
        // builds an ImageRequestBuilder.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof ImageOptions) {
            super.setRequestOptions(options);
        } else {
            //default options
            super.setRequestOptions(new ImageOptions().apply(options));
        }
    }
}
