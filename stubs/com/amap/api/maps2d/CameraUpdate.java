package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/** Stand-in for the map maker's 2D map SDK (not rebuilt): a change of the camera, applied by AMap. */
public abstract class CameraUpdate {

    /** The camera after this change, for a map view of the given size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx);
}
