/*
 * Starts one asynchronous location request and writes its outcome into a caller's map as
 * whole-degree integers. requestLocation puts null placeholders, registers a listener on the map
 * group "maptype_metalstorm", then hands a LocationRequest to LocationManager2. The listener
 * writes the coordinates, reports through ResultCallback, records a timeout in locationFailed and
 * removes the request, and needsLocationUpdate combines that flag with the map's contents.
 */
package com.talrabex.collect;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.map.LocationManager2;
import com.ixrarel.mobile.android.map.MapEventAdapter;
import com.ixrarel.mobile.android.map.MapGroupManager;
import com.ixrarel.mobile.android.map.MapLocationManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.Map;

public class LocationHelper {

    /**
     * Shared across calls: true after a timeout, false after any other result; while true,
     * needsLocationUpdate answers false.
     */
    static boolean locationFailed = false;

    static void requestLocation(final Context context, final Map<String, Object> map,
                                final ResultCallback callback) {
        // The null placeholders make the map non-empty at once, so ParamsCache does not start a
        // second request while this one is pending.
        map.put("longitude", null);
        map.put("latitude", null);
        map.put("province", null);
        map.put("city", null);
        map.put("district", null);

        MapEventAdapter eventAdapter = new MapEventAdapter() {

            @Override
            public void onInfoWindowClick(Marker marker) {
            }

            @Override
            public void onLocationResult(AMapLocation aMapLocation, LocationRequest request, int status) {
                // -1 marks a location timeout
                if (status == -1) {
                    Logger.log("定位超时");
                    Logger.log("onLocationChanged数据采集后台获取返回" + status);

                    // Zeros replace the nulls on timeout, so needsLocationUpdate no longer sees a
                    // missing location.
                    map.put("longitude", 0);
                    map.put("latitude", 0);

                    if (callback != null) {
                        callback.onResult(false);
                    }
                    locationFailed = true;
                } else {
                    locationFailed = false;
                    // The int cast truncates toward zero, e.g. 39.9 becomes 39 and -116.7 becomes
                    // -116.
                    int lat = (int) aMapLocation.getLatitude();
                    int lon = (int) aMapLocation.getLongitude();

                    map.put("longitude", lon);
                    map.put("latitude", lat);

                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                // Runs after both branches, so the request is removed whether or not it succeeded.
                LocationManager2.getInstance().removeRequest(request.locationType);
            }
        };
        MapGroupManager.obtainGroup("maptype_metalstorm").setListener(eventAdapter);

        // 开始定位
        MapLocationManager locationManager = new MapLocationManager(context, "maptype_metalstorm");
        LocationRequest request = new LocationRequest(locationManager);
        request.intervalSeconds = 60 * 60;
        request.locationType = "maptype_metalstorm";
        request.errorInfo = StringUtils.createErrorInfo();
        request.status = 0;

        // This later assignment wins, so the request goes out with 60 seconds, not the 3600 set
        // above.
        request.intervalSeconds = 60;

        Logger.log("开始定位....");

        LocationManager2.getInstance().addRequest(request);
    }

    static boolean needsLocationUpdate(Map<String, Object> locationInfo) {
        // An empty map or both coordinates null gives true; a map where only one of them is null
        // gives false.
        return !locationFailed && (locationInfo.isEmpty() ||
                (locationInfo.get("latitude") == null && locationInfo.get("longitude") == null));
    }

    interface ResultCallback {
        void onResult(boolean success);
    }
}
