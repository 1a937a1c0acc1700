package com.ralmetro.service;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;

import java.util.HashMap;
import java.util.Map;

/**
 * One location fix for the attendance screens and services: made with a request code and a
 * callback, it starts locating at once and tells the callback the point; regeocode then looks up
 * that point's address for the same callback. removeListener(requestCode) stops it.
 */
public class LocationTracker implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private final Map<Integer, LocationCallback> callbacks = new HashMap<>();
    private final int requestCode;
    private final Context context;
    private AMapLocationClient locationClient;

    public LocationTracker(int requestCode, Context context, LocationCallback callback) {
        this.requestCode = requestCode;
        this.context = context.getApplicationContext();
        callbacks.put(requestCode, callback);
        locationClient = new AMapLocationClient(this.context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    /** True when the device's GPS provider is on. */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** A failed fix is told as the point 0, 0, which the callers take as no fix. */
    @Override
    public void onLocationChanged(AMapLocation location) {
        LocationCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        ReportLocationBody.CoordinateInfo info = new ReportLocationBody.CoordinateInfo();
        float radius = 0f;
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            info.setLon(location.getLongitude());
            info.setLat(location.getLatitude());
            info.setAsl(location.getAltitude());
            info.setSpd(location.getSpeed());
            info.setDir(location.getBearing());
            info.setHay(location.getAccuracy());
            radius = location.getAccuracy();
        }
        info.setStamp(AttendanceUtils.getElapsedMillis(context));
        callback.notifyLocationInfo(requestCode, radius, info);
    }

    public void regeocode(LatLonPoint point) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(this);
        search.getFromLocationAsyn(new RegeocodeQuery(point, 200.0F, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        LocationCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.notifyRegeocodeSearched(requestCode, result, rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    public void removeListener(int code) {
        callbacks.remove(code);
        if (callbacks.isEmpty() && locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
