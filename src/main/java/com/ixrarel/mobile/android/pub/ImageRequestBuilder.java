package com.ixrarel.mobile.android.pub;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.g.d_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.l_2;

import java.io.File;

/**
 * Request builder whose overrides forward to named methods that return this subclass, so chains
 * keep the ImageRequestBuilder type.
 */
public class ImageRequestBuilder<TranscodeType> extends j_2<TranscodeType> {
    /**
     * Package-private; instances come from ImageRequestManager.asType.
     */
    ImageRequestBuilder(com.bumptech.glide.d_2 glide, k_2 requestManager,
                        Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public j_2 a(d_2 requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public j_2 a(l_2 transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public j_2 a(File file) {
        return loadFile(file);
    }

    @Override
    public j_2 a(Object model) {
        return load(model);
    }

    @Override
    public j_2 b() {
        return cloneRequest();
    }

    /**
     * Goes through cloneRequest, so the copy is cast to this subclass; the declared exception is
     * never thrown from this body.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneRequest();
    }

    public ImageRequestBuilder<TranscodeType> apply(d_2 requestOptions) {
        // Cast is valid only while the parent returns this builder or a copy of the same class.
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> transition(
            l_2<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> loadFile(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.a(file);
    }

    public ImageRequestBuilder<TranscodeType> cloneRequest() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }
}
