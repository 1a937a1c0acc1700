package com.amap.api.maps2d.model;

/** Stand-in for the map maker's 2D map SDK (not rebuilt): how the own position is drawn. */
public final class MyLocationStyle {

    private BitmapDescriptor icon;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }
}
