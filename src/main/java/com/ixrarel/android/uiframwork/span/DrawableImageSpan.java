/*
 * An ImageSpan that keeps the drawable it was built with and returns that same instance from
 * getDrawable, so a callback set on it reaches the drawn object.
 */
package com.ixrarel.android.uiframwork.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DrawableImageSpan extends ImageSpan {

    private Drawable drawable = null;

    public DrawableImageSpan(Drawable paramDrawable, String paramString, int paramInt) {
        super(paramDrawable, paramString, paramInt);
        drawable = paramDrawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
