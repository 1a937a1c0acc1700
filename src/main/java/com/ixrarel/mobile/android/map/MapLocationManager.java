/*
 * Wraps the AMap location client, reverse geocode search and map UI for one key. The context-only
 * constructor supports locating without a map; the map constructor also turns on the my-location
 * display when the map is ready, and every map UI method needs that aMap. startLocation reuses or
 * creates the client and option, configures them from the request and attaches a new
 * LocationTracker; stopLocation destroys the client so the next start builds a fresh one.
 * reverseGeocode sends queries only after startGeocodeSearch has created the search object and
 * bound a ReverseGeocoder to a request.
 */
package com.ixrarel.mobile.android.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.config.MapUtils;
import com.ixrarel.mobile.android.amap.LocationTracker;
import com.ixrarel.mobile.android.amap.MapEventListener;
import com.ixrarel.mobile.android.amap.ReverseGeocoder;
import com.ixrarel.mobile.android.location.LocationRequest;

public class MapLocationManager {
    /**
     * Context
     */
    private Context context = null;
    /**
     * 地图对象
     */
    private AMap aMap;
    /**
     * 地图事件监听
     */
    private MapEventListener mapListener = null;
    /**
     * 定位图标
     */
    private BitmapDescriptor markerIcon = null;

    /**
     * 位置定位监听
     */
    private LocationTracker locationCallback = null;
    /**
     * 逆地理编码监听
     */
    private ReverseGeocoder geocodeCallback = null;
    /**
     * 逆地理编码查询
     */
    public GeocodeSearch geocodeSearch = null;
    /**
     * 定位客户端
     */
    public AMapLocationClient locationClient = null;
    /**
     * 定位客户端的一些配置
     */
    public AMapLocationClientOption locationOption = null;

    /**
     * @param context context
     * @param key key
     */
    public MapLocationManager(Context context, String key) {
        this.context = context;
        if (mapListener == null) {
            // The listener is built from key and later handed to the map by the listener setters.
            mapListener = new MapEventListener(key);
        }
    }

    public MapLocationManager(AMap aMap, Context context, BitmapDescriptor markerIconB, String key) {
        this.aMap = aMap;
        this.context = context;
        this.markerIcon = markerIconB;
        if (mapListener == null) {
            mapListener = new MapEventListener(key);
        }
        // Needs aMap and context assigned above, since it checks map readiness with both.
        initMyLocation();
    }

    /**
     * 定位并逆地理编码
     *
     * @param request 请求体
     */
    public void startLocation(LocationRequest request) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }
        // High-accuracy mode is set on every start; the cache and once-latest flags come from the
        // request's enabled and running fields.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setLocationCacheEnable(request.enabled);
        locationOption.setOnceLocationLatest(request.running);
        // A new tracker per call ties location results to this request and replaces the one that
        // stopLocation will unregister.
        locationCallback = new LocationTracker(request);
        locationClient.setLocationListener(locationCallback);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
            // Unregisters only the most recent tracker, the one stored by the last startLocation.
            locationClient.unRegisterLocationListener(locationCallback);
            locationClient.onDestroy();
            locationOption = null;
        }
        // Nulling the client makes the next startLocation create and configure a new one.
        locationClient = null;
    }

    /**
     * 释放所有资源
     */
    public void destroy() {
        // Stops location first, then detaches the geocode listener; both handle never having been
        // started.
        stopLocation();
        stopGeocodeSearch();
    }

    /**
     * 设置定位参数
     */
    protected void initMyLocation() {
        if (aMap != null) {
            // My-location setup runs only when MapUtils reports the map ready; otherwise the
            // constructor leaves the map untouched.
            if (MapUtils.isMapReady(context, aMap)) {
                enableMyLocation();
            }
        }
    }

    /**
     * 开启定位
     */
    private void enableMyLocation() {
        // Sets the shared MapSettings flag before zooming to level 14 and showing the location
        // dot.
        MapSettings.enableNetwork = true;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        UiSettings uiSettings = aMap.getUiSettings();// 获取地图UI设置
        uiSettings.setScaleControlsEnabled(false);// 设置默认比例尺不显示
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
    }

    /**
     * 定位图标样式设置
     *
     * @param type 未使用
     */
    public void setLocationStyle(boolean type) {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle = myLocationStyle.myLocationIcon(markerIcon);
        // Alpha 0 in both stroke and fill hides the accuracy circle, so only markerIcon is drawn.
        myLocationStyle = myLocationStyle.strokeColor(Color.argb(0, 255, 255, 255));
        // 设置圆形的填充颜色
        myLocationStyle = myLocationStyle.radiusFillColor(Color.argb(0, 255, 255, 255));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 设置显示定位按钮 并且可以点击
     */
    public void setLocationButtonEnabled(boolean b) {
        UiSettings uiSettings = aMap.getUiSettings();// 获取地图UI设置
        // true 启动显示定位按钮，显示定位按钮
        uiSettings.setMyLocationButtonEnabled(b);
    }

    /**
     * 设置不同的Listeners（常见操作）
     */
    public void setMapListeners() {
        // One listener object serves as marker click handler, info window adapter and info window
        // click handler.
        aMap.setOnMarkerClickListener(mapListener);
        aMap.setInfoWindowAdapter(mapListener);
        aMap.setOnInfoWindowClickListener(mapListener);
    }

    /**
     * 移动变化监听
     */
    public void setCameraChangeListener() {
        aMap.setOnCameraChangeListener(mapListener);
    }

    public void setMapLoadedListener() {
        aMap.setOnMapLoadedListener(mapListener);
    }

    /**
     * 逆地理位置查询
     *
     * @param latlonPoint 经纬度值
     */
    public void reverseGeocode(LatLonPoint latlonPoint) {
        // 200米 表示 查询精度，返回国测局加密坐标
        RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 200.0F, GeocodeSearch.AMAP);
        // Without a prior startGeocodeSearch the query is dropped and no callback fires.
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 开启逆地理查询
     *
     * @param request 请求体
     */
    public void startGeocodeSearch(com.ixrarel.mobile.android.location.LocationRequest request) {
        // 初始化geocodeSearch
        geocodeSearch = new GeocodeSearch(context);
        // Each call replaces the search object and binds a new ReverseGeocoder to this request and
        // context.
        geocodeCallback = new ReverseGeocoder(request, context);
        geocodeSearch.setOnGeocodeSearchListener(geocodeCallback);
    }

    /**
     * 关闭逆地理查询
     */
    public void stopGeocodeSearch() {
        geocodeCallback = null;
        if (geocodeSearch != null) {
            // The search object is kept; only its listener is detached, and startGeocodeSearch
            // replaces both.
            geocodeSearch.setOnGeocodeSearchListener(null);
        }
    }

    /**
     * 设置是否可以显示缩放按钮
     *
     * @param b 是否显示
     */
    public void setZoomControlsEnabled2(boolean b) {
        UiSettings uiSettings = aMap.getUiSettings();// 获取地图UI设置
        // 设置为true表示显示缩放按钮，默认为false
        uiSettings.setZoomControlsEnabled(b);
    }

    /**
     * 地图放大一级
     *
     * @return 已是最大级别返回true，否则返回false
     */
    public boolean zoomIn(float zoom) {
        boolean isSame = false;
        // For example, with a maximum of 19, zoom 18 moves in one level and returns false, while
        // zoom 19 returns true and leaves the camera.
        if (aMap.getMaxZoomLevel() > zoom) {
            isSame = false;
        } else {// 已经最大了
            isSame = true;
        }

        if (!isSame) {
            aMap.moveCamera(CameraUpdateFactory.zoomIn());
        }
        return isSame;
    }

    /**
     * 地图缩小一级
     *
     * @return 已是最小级别返回true，否则返回false
     */
    public boolean zoomOut(float zoom) {
        boolean isSame = false;
        // Mirror of zoomIn against the minimum level: a zoom at or below it returns true with no
        // camera move.
        if (aMap.getMinZoomLevel() < zoom) {
            isSame = false;
        } else {// 已经最小了
            isSame = true;
        }

        if (!isSame) {
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        }
        return isSame;
    }
}
