/*
 * Returns Glide's request manager for the context, cast to ImageRequestManager on the assumption
 * that Glide hands back that type.
 */
package com.ixrarel.mobile.android.pub;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

}
