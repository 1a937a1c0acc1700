/*
 * Glide request builder subclass that keeps chained calls typed as ImageRequestBuilder; the
 * request manager's asType creates one for each resource class. Overrides that return the base
 * type forward to named methods, which call super and cast, so a pair never calls itself.
 */
package com.ixrarel.mobile.android.pub;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import java.io.File;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so only code in this package creates builders; the context is taken from
     * the Glide instance.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass, glide.getContext());
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Goes through loadFile, which reaches super.load; if loadFile called this.load instead, the
     * two methods would recurse.
     */
    @Override
    public RequestBuilder load(File file) {
        return loadFile(file);
    }

    @Override
    public RequestBuilder clone() {
        return cloneRequest();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> loadFile(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * The cast holds because the cloned builder keeps this runtime class.
     */
    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
