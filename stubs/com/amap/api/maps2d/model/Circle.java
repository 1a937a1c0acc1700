package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;

/** Stand-in for the map maker's 2D map SDK (not rebuilt): a circle drawn on an AMap. */
public final class Circle {

    private final AMap map;
    private final LatLng center;
    private final double radius;

    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public boolean contains(LatLng point) {
        return center != null && point != null && AMapUtils.calculateLineDistance(center, point) <= radius;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
