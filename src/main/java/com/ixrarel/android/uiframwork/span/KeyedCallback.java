/*
 * A Drawable.Callback with a string key, which CallbackGifDrawable compares to remove it.
 */
package com.ixrarel.android.uiframwork.span;

import android.graphics.drawable.Drawable;

public interface KeyedCallback extends Drawable.Callback {

    public String getKey();
}
