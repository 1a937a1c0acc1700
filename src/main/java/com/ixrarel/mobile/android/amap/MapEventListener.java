/*
 * Adapts AMap 2D map events to the business listener of a named map group. Each event is forwarded
 * unchanged, except that a long click becomes onMapLongPress. The group is resolved once in the
 * constructor. If obtainGroup returns null, every hook does nothing: view hooks return null and
 * marker clicks return false.
 */
package com.ixrarel.mobile.android.amap;

import android.view.View;

import cn.dalderel.nuwa.Hack;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.ixrarel.mobile.android.map.MapGroup;
import com.ixrarel.mobile.android.map.MapGroupManager;

/**
 * 高德地图事件，转发给业务层
 *
 */
public class MapEventListener implements
    AMap.InfoWindowAdapter,
    AMap.OnCameraChangeListener,
    AMap.OnInfoWindowClickListener,
    AMap.OnMapClickListener,
    AMap.OnMapLoadedListener,
    AMap.OnMapLongClickListener,
    AMap.OnMarkerClickListener {

    /**
     * 业务回调
     */
    private com.ixrarel.mobile.android.map.MapEventListener callback = null;

    /**
     * 构造方法，需要传入业务组名
     *
     * @param group 业务组名
     */
    public MapEventListener(String group) {
        MapGroup g = MapGroupManager.obtainGroup(group);
        // Without a group, callback stays null, and every handler below checks for that.
        if (null != g) {
            callback = g.getListener();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public void onCameraChange(CameraPosition cameraPosition) {
        if (null != callback) {
            callback.onCameraChange(cameraPosition);
        }
    }

    @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (null != callback) {
            callback.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Both info-window hooks delegate to the callback's getInfoWindow, so the same view is
     * supplied for the window frame and for its contents.
     */
    @Override public View getInfoContents(Marker marker) {
        return null == callback ? null : callback.getInfoWindow(marker);
    }

    @Override public View getInfoWindow(Marker marker) {
        return null == callback ? null : callback.getInfoWindow(marker);
    }

    @Override public boolean onMarkerClick(Marker marker) {
        // Returns the callback's answer on whether the click was consumed, or false when there is
        // no callback.
        return null == callback ? false : callback.onMarkerClick(marker);
    }

    @Override public void onMapClick(LatLng latLng) {
        if (null != callback) {
            callback.onMapClick(latLng);
        }
    }

    @Override public void onMapLongClick(LatLng latLng) {
        if (null != callback) {
            callback.onMapLongPress(latLng);
        }
    }

    @Override public void onMapLoaded() {
        if (null != callback) {
            callback.onMapLoaded();
        }
    }

    @Override public void onInfoWindowClick(Marker marker) {
        if (null != callback) {
            callback.onInfoWindowClick(marker);
        }
    }
}
