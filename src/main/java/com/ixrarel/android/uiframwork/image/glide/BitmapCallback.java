/*
 * Receives a loaded bitmap: BitmapTarget forwards results to it, and RoundedImageTarget implements
 * it.
 */
package com.ixrarel.android.uiframwork.image.glide;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
