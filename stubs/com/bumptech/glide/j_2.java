package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Obfuscated name of Glide's RequestBuilder: hands its calls on to a real
 * {@link RequestBuilder} of the given request manager.
 */
public class j_2<TranscodeType> implements Cloneable {

    private RequestBuilder<TranscodeType> real;

    @SuppressWarnings("unchecked")
    public j_2(d_2 glide, k_2 requestManager, Class<TranscodeType> transcodeClass) {
        if (transcodeClass == Bitmap.class) {
            real = (RequestBuilder<TranscodeType>) (RequestBuilder<?>) requestManager.real.asBitmap();
        } else if (transcodeClass == Drawable.class) {
            real = (RequestBuilder<TranscodeType>) (RequestBuilder<?>) requestManager.real.asDrawable();
        } else {
            real = requestManager.real.as(transcodeClass);
        }
        RequestOptions defaults = requestManager.defaultOptions();
        if (defaults != null) {
            real = real.apply(defaults);
        }
    }

    /** apply(options) */
    public j_2<TranscodeType> a(com.bumptech.glide.g.d_2 options) {
        real = real.apply(options.real());
        return this;
    }

    /** transition(options) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public j_2<TranscodeType> a(l_2<?, ? super TranscodeType> options) {
        real = real.transition((TransitionOptions) options.real);
        return this;
    }

    /** load(file) */
    public j_2<TranscodeType> a(File file) {
        real = real.load(file);
        return this;
    }

    /** load(model) */
    public j_2<TranscodeType> a(Object model) {
        real = real.load(model);
        return this;
    }

    /** clone() */
    @SuppressWarnings("unchecked")
    public j_2<TranscodeType> b() {
        try {
            j_2<TranscodeType> copy = (j_2<TranscodeType>) super.clone();
            copy.real = real.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** into(view) */
    public Target<TranscodeType> a(ImageView view) {
        return real.into(view);
    }

    /** into(target) */
    public <Y extends Target<TranscodeType>> Y a(Y target) {
        return real.into(target);
    }
}
