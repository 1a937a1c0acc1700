package com.amap.api.location;

/** Stand-in for the map maker's location SDK: receives the fixes of an AMapLocationClient. */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
