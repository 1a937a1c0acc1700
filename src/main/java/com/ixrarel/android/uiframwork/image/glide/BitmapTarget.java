/*
 * A Glide target that hands each loaded bitmap to a BitmapCallback.
 */
package com.ixrarel.android.uiframwork.image.glide;

import android.graphics.Bitmap;

import cn.dalderel.nuwa.Hack;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapTarget extends SimpleTarget<Bitmap>{

    private BitmapCallback callback = null;

    public BitmapTarget(BitmapCallback callback) {
        this.callback = callback;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // With a null callback the loaded bitmap is dropped, and the transition is ignored in
        // every case.
        if(callback != null){
            callback.onBitmapReady(bitmap);
        }
    }
}
