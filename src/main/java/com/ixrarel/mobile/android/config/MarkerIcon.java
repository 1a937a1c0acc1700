/*
 * Marker bitmap plus x/y offsets and a package-private rotation, defaulting to null and zero.
 */
package com.ixrarel.mobile.android.config;

import android.graphics.Bitmap;

public class MarkerIcon {

    public Bitmap bitmap = null;
    
    public int offsetX = 0;
    
    public int offsetY = 0;
    
    float rotation = 0;
}
