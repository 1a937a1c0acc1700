package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/** Stand-in for the map maker's 2D map SDK (not rebuilt): a marker's image, a bitmap or a drawable id. */
public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
