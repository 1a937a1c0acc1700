package com.ixrarel.mobile.android.map;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixrarel.mobile.android.location.LocationRequest;

/**
 * No-op implementation of every callback, so subclasses override only what they need.
 */
public class MapEventAdapter implements MapEventListener {

    /**
     * 逆地理位置成功回调
     *
     * @param regeocodeResult 逆地理位置信息
     * @param locationRequest 请求体
     * @param rCode 代码
     */
    @Override
    public void onRegeocodeResult(RegeocodeResult regeocodeResult, LocationRequest locationRequest, int rCode) {
    }

    /**
     * 定位成功回调
     *
     * @param amapLocation 定位信息
     * @param locationRequest 请求体
     * @param lCode 代码
     */
    @Override
    public void onLocationResult(AMapLocation amapLocation, LocationRequest locationRequest, int lCode) {
    }

    /**
     * 定位成功和逆地理位置成功回调
     *
     * @param locationRequest 请求体
     * @param amapLocation 定位信息
     * @param regeocodeResult 逆地理位置信息
     * @param rCode 代码
     */
    @Override
    public void onLocationAndRegeocode(LocationRequest locationRequest, AMapLocation amapLocation, RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /** A touch on the map (the attendance panel shows its back-to-my-location button on it). */
    public void onMapTouch() {
    }

    @Override
    public void onMapLongPress(LatLng latLng) {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker handling, such as showing the info
        // window.
        return false;
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null leaves the info window to the map's default rendering.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}
