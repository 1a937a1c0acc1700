/*
 * Lazily creates and caches four static maps of reporting parameters, delegating the filling to
 * CommonParams, SystemInfo, LocationHelper and NetworkInfo2. Each getter creates its map on first
 * use, fills it only while it is empty and returns the live map, so callers share and can change
 * the cached contents. Location is asynchronous: getLocationInfo returns at once with
 * placeholders, and the callback later copies the coordinates into AppUtils.floatBuffer, which
 * getLocation also reads and returns.
 */
package com.talrabex.collect;

import android.content.Context;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import network.NetworkInfo2;

import java.util.HashMap;
import java.util.Map;

public class ParamsCache {
    static Map<String, Object> commonParams;
    static Map<String, Object> systemInfo;
    static Map<String, Object> locationInfo;
    static Map<String, Object> networkInfo;

    public static Map<String, Object> getCommonParams(Context context) {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }
        // In practice this fills once, because fillCommonParams always adds its keys.
        if (commonParams.isEmpty()) {
            CommonParams.fillCommonParams(context, commonParams);
        }
        return commonParams;
    }

    public static Map<String, Object> getSystemInfo(Context context) {
        if (systemInfo == null) {
            systemInfo = new HashMap<>();
        }
        if (systemInfo.isEmpty()) {
            SystemInfo.fillSystemInfo(context, systemInfo);
        }
        return systemInfo;
    }

    public static Map<String, Object> getLocationInfo(Context context, final LocationListener listener) {
        if (locationInfo == null) {
            locationInfo = new HashMap<>();
        }
        // Since requestLocation puts placeholders before returning, only the first call here
        // starts a request; a listener passed on any later call is never notified.
        if (locationInfo.isEmpty()) {
            LocationHelper.requestLocation(context, locationInfo, new LocationHelper.ResultCallback() {
                int failCount = 0;

                @Override
                public void onResult(boolean success) {
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // These casts hold because LocationHelper stores the coordinates as boxed
                        // ints.
                        Integer lon = (Integer) locationInfo.get("longitude");
                        Integer lat = (Integer) locationInfo.get("latitude");
                        if (lon != null) {
                            // Slot 0 receives longitude and slot 1 latitude.
                            AppUtils.floatBuffer[0] = lon.floatValue();
                        }
                        if (lat != null) {
                            AppUtils.floatBuffer[1] = lat.floatValue();
                        }
                        Logger.logFormat("定位完成：" + lon + "  " + lat);

                    } else {
                        if (failCount == 0) {
                            failCount++;
                        }
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            });
        }
        return locationInfo;
    }

    public static Map<String, Object> getNetworkInfo(Context context) {
        if (networkInfo == null) {
            networkInfo = new HashMap<>();
        }
        if (networkInfo.isEmpty()) {
            NetworkInfo2.fillNetworkInfo(context, networkInfo);
        }
        return networkInfo;
    }

    public static boolean needsLocationUpdate(Map<String, Object> locationInfo) {
        return LocationHelper.needsLocationUpdate(locationInfo);
    }

    /** Reads the cached map directly; null before getLocationInfo has made it (no location asked yet). */
    public static float[] getLocation() {
        if (locationInfo == null) {
            return null;
        }
        Integer lon = (Integer) locationInfo.get("longitude");
        Integer lat = (Integer) locationInfo.get("latitude");
        // While the request is still pending both values are null and the buffer keeps its earlier
        // contents; after a timeout it gets 0 and 0.
        if (lon != null) {
            AppUtils.floatBuffer[0] = lon.floatValue();
        }
        if (lat != null) {
            AppUtils.floatBuffer[1] = lat.floatValue();
        }
        Logger.logFormat("--------------定位完成：" + lon + "  " + lat);
        // Returns the shared AppUtils.floatBuffer itself, so a later location result changes what
        // the caller holds.
        return AppUtils.floatBuffer;
    }

    public interface LocationListener {
        void onSuccess();

        void onFailure();
    }
}
