package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the map maker's 2D map SDK (not rebuilt): a line drawn on an AMap. */
public final class Polyline {

    private final AMap map;
    private final List<LatLng> points;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
