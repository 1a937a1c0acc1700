/*
 * Runs location requests for the "maptype_campo" group and reports a filled CampoLocationInfo and
 * an integer code through LocationCallback. requestLocation sets a listener on that group,
 * replaces any earlier MapLocationManager and queues a LocationRequest with LocationManager2. The
 * listener's location and reverse-geocode callbacks call stopLocation around each report. All
 * state is static, so only one client is tracked at a time and a new call destroys the previous
 * one.
 */
package com.teldalin.campo.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalin.campo.R;
import com.teldalin.campo.jsobject.CampoLocationInfo;
import com.teldalin.campo.jsobject.PluginAddress;
import com.teldalin.campo.jsobject.PluginLocationData;
import com.teldalin.campo.jsobject.PluginLocationInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.map.LocationManager2;
import com.ixrarel.mobile.android.map.MapEventAdapter;
import com.ixrarel.mobile.android.map.MapGroupManager;
import com.ixrarel.mobile.android.map.MapLocationManager;

/**
 * 定位帮助类
 */
public class LocationHelper {

    static boolean locating = false;
    /**
     * Type the listener passes to stopLocation; it matches the group and request type used in
     * requestLocation.
     */
    static String mapType = "maptype_campo";

    /**
     * Last code the reverse-geocode path handed to the callback; shared by all requests.
     */
    static int errorCode = 0;
    static MapLocationManager locationClient = null;
    /**
     * Kept so fillAddress can read the country string resource; the country stays "" while this is
     * null.
     */
    private static Context appContext = null;

    /**
     * 发起定位请求
     */
    public static void requestLocation(Context context, final CampoLocationInfo locationInfo,
                             final LocationCallback callback) {
        // The application context outlives any Activity, so holding it in a static field pins
        // none.
        appContext = context.getApplicationContext();

        MapEventAdapter mapEventAdapter = new MapEventAdapter() {
            @Override
            public void onLocationResult(AMapLocation arg0, LocationRequest request, int code) {
                // A missing request or code -1 ends the attempt: the callback gets 10006 with
                // whatever locationInfo holds, then the client is stopped.
                if (request == null || code == -1) {
                    callback.onLocationResult(locationInfo, 10006);
                    stopLocation(mapType);
                    return;
                }

                // Values come from the LocationRequest fields; the AMapLocation argument only
                // gates this branch. Vertical accuracy is set to -1.
                if (arg0 != null) {
                    locationInfo.locationData = new PluginLocationData();
                    locationInfo.locationData.info = new PluginLocationInfo();
                    locationInfo.locationData.info.timestamp = request.timestamp;
                    locationInfo.locationData.info.longitude = request.longitude;
                    locationInfo.locationData.info.latitude = request.latitude;
                    locationInfo.locationData.info.altitude = request.altitude;

                    locationInfo.locationData.info.horizontal_accuracy = request.accuracy;
                    locationInfo.locationData.info.vertical_accuracy = -1;
                    locationInfo.locationData.info.speed = request.speed;
                    locationInfo.locationData.info.location_provider = request.count;

                    // Only status 0 finishes here, stopping the client and then reporting 0. For
                    // any other status the data is kept and this method fires no callback.
                    if (request.status == 0) {
                        locationInfo.locationData.info.direction = -1;
                        stopLocation(mapType);
                        callback.onLocationResult(locationInfo, 0);
                    }else {
                        locationInfo.locationData.info.direction = -1;
                    }
                }
            }

            @Override
            public void onRegeocodeResult(RegeocodeResult regeocodeResult,
                                          LocationRequest request, int rCode) {

                if (request == null) {
                    errorCode = 10006;
                    stopLocation(mapType);
                    callback.onLocationResult(locationInfo, errorCode);
                    return;
                }

                // rCode maps to callback codes: -1 gives 10006, 1000 with an address gives 0 and
                // without one 10010, 32 gives 10004, anything else 10005. Each branch stops the
                // client before calling back.
                if (rCode == -1) {
                    errorCode = 10006;
                    stopLocation(mapType);
                    callback.onLocationResult(locationInfo, errorCode);
                } else if (rCode == 1000) {
                    if(regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null){
                        // Requires locationData and its info to have been created by an earlier
                        // onLocationResult.
                        locationInfo.locationData.address = new PluginAddress();
                        fillAddress(regeocodeResult.getRegeocodeAddress(), request,locationInfo);
                        errorCode = 0;
                        stopLocation(mapType);
                        callback.onLocationResult(locationInfo, errorCode);
                    } else {
                        errorCode = 10010;
                        stopLocation(mapType);
                        callback.onLocationResult(locationInfo, errorCode);
                    }
                } else if (rCode == 32) {
                    errorCode = 10004;
                    stopLocation(mapType);
                    callback.onLocationResult(locationInfo, errorCode);
                } else {
                    errorCode = 10005;
                    stopLocation(mapType);
                    callback.onLocationResult(locationInfo, errorCode);
                }
            }

            @Override
            public void onInfoWindowClick(Marker arg0) {

            }
        };

        MapGroupManager.obtainGroup("maptype_campo").setListener(mapEventAdapter);

        // Destroying the earlier client keeps a single MapLocationManager live across calls.
        if (locationClient != null) {
            locationClient.destroy();
        }
        locationClient = new MapLocationManager(context, "maptype_campo");

        LocationRequest locationRequest = new LocationRequest(locationClient);
        // A timeout of 0 becomes 3600; a timeout of 15 gives an interval of 15.
        locationRequest.intervalSeconds = locationInfo.timeout == 0 ? 3600 : locationInfo.timeout;
        locationRequest.locationType = "maptype_campo";
        locationRequest.status= locationInfo.getLocationMode;
        locationRequest.errorInfo = StringUtils.nextId();
        LocationManager2.getInstance().addRequest(locationRequest);
    }

    /**
     * Destroys the static client and removes requests queued under the given type; requestLocation
     * must have run first.
     */
    public static void stopLocation(String mapType){
        locationClient.destroy();
        LocationManager2.getInstance().removeRequest(mapType);
    }

    /**
     * Rewrites the info fields from the request and builds a fresh PluginAddress from the
     * reverse-geocode result. Empty strings from the result are stored as null.
     */
    public static void fillAddress(RegeocodeAddress regeocodeAddress,LocationRequest request, CampoLocationInfo locationInfo){

        locationInfo.locationData.info.altitude = request.altitude;
        locationInfo.locationData.info.horizontal_accuracy = request.accuracy;
        locationInfo.locationData.info.vertical_accuracy = -1;
        locationInfo.locationData.info.speed = request.speed;
        // Direction takes the street-number distance, or -1 when there is no street number or the
        // distance is 0; distance 35 gives direction 35.
        if(regeocodeAddress.getStreetNumber() == null || regeocodeAddress.getStreetNumber().getDistance() == 0){
            locationInfo.locationData.info.direction = -1;
        }else{
            locationInfo.locationData.info.direction = regeocodeAddress.getStreetNumber().getDistance();
        }
        // A timestamp of 0 is replaced by the current time in milliseconds.
        locationInfo.locationData.info.timestamp = request.timestamp == 0 ? System.currentTimeMillis() : request.timestamp;
        locationInfo.locationData.info.location_provider = request.count;

        //地址信息 start
        locationInfo.locationData.address = new PluginAddress();
        // The country code is fixed to "CN" and the country name comes from a string resource.
        locationInfo.locationData.address.country_code = "CN";
        String country = "";
        if(appContext != null){
            country = appContext.getString(R.string.campo_chinastr);
        }
        locationInfo.locationData.address.country = country;
        // Only the first POI is used. Province and district codes are set to null, and city code,
        // phone and postcode fall back to null when empty. Without POIs these fields are left
        // untouched.
        if(regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size()>0){
            PoiItem poiItem = regeocodeAddress.getPois().get(0);//取第一个PoiItem信息
            locationInfo.locationData.address.province_code = null;
            if(poiItem.getCityCode() !=  null && !"".equals(poiItem.getCityCode())){
                locationInfo.locationData.address.city_code = poiItem.getCityCode();
            }else{
                locationInfo.locationData.address.city_code = null;
            }
            locationInfo.locationData.address.district_code = null;
            if(poiItem.getTel() != null && !"".equals(poiItem.getTel())){
                locationInfo.locationData.address.tel_area_code = poiItem.getTel();
            }else{
                locationInfo.locationData.address.tel_area_code = null;
            }
            if(poiItem.getPostcode() != null && !"".equals(poiItem.getPostcode())){
                locationInfo.locationData.address.postal_code = poiItem.getPostcode();
            }else{
                locationInfo.locationData.address.postal_code = null;
            }
        }
        //省 start
        if(regeocodeAddress.getProvince() != null && !"".equals(regeocodeAddress.getProvince())){
            locationInfo.locationData.address.province = regeocodeAddress.getProvince();
        }else{
            locationInfo.locationData.address.province = null;
        }
        //省 end
        //市 start
        if(regeocodeAddress.getCity() != null && !"".equals(regeocodeAddress.getCity())){
            locationInfo.locationData.address.city = regeocodeAddress.getCity();
        }else{
            locationInfo.locationData.address.city = null;
        }
        //市 end
        //区 start
        if(regeocodeAddress.getDistrict() != null && !"".equals(regeocodeAddress.getDistrict())){
            locationInfo.locationData.address.district = regeocodeAddress.getDistrict();
        }else{
            locationInfo.locationData.address.district = null;
        }
        //区 end

        //街道 start
        if(regeocodeAddress.getTownship() != null && !"".equals(regeocodeAddress.getTownship())){
            locationInfo.locationData.address.street = regeocodeAddress.getTownship();
        }else{
            locationInfo.locationData.address.street = null;
        }

        // Township and street-number street are joined with no separator: "A" and "B" give "AB". A
        // null township adds nothing.
        if(regeocodeAddress.getStreetNumber() != null && regeocodeAddress.getStreetNumber().getStreet() != null){
            locationInfo.locationData.address.street = (locationInfo.locationData.address.street == null ? "" : locationInfo.locationData.address.street)+regeocodeAddress.getStreetNumber().getStreet();
        }

        // The text field takes the formatted address unchanged.
        locationInfo.locationData.address.text = regeocodeAddress.getFormatAddress();
        //街道 end
        //地址信息 end
    }

    /**
     * Receives the shared locationInfo with 0 on success or one of the non-zero codes set by the
     * listener.
     */
    public interface LocationCallback {
        void onLocationResult(CampoLocationInfo locationInfo, int errorCode);
    }
}
