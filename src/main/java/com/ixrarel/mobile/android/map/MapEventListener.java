package com.ixrarel.mobile.android.map;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixrarel.mobile.android.location.LocationRequest;

/**
 * Callbacks for location, reverse geocoding and map events, registered per group key.
 */
public interface MapEventListener {

    /**
     * 逆地理位置成功回调
     *
     * @param regeocodeResult 逆地理位置信息
     * @param locationRequest 请求体
     * @param rCode 代码
     */
    void onRegeocodeResult(RegeocodeResult regeocodeResult, LocationRequest locationRequest, int rCode);

    /**
     * 定位成功回调
     *
     * @param amapLocation 定位信息
     * @param locationRequest 请求体
     * @param lCode 代码
     */
    void onLocationResult(AMapLocation amapLocation, LocationRequest locationRequest, int lCode);

    /**
     * 定位成功和逆地理位置成功回调
     *
     * @param locationRequest 请求体
     * @param amapLocation 定位信息
     * @param regeocodeResult 逆地理位置信息
     * @param rCode 代码
     */
    void onLocationAndRegeocode(LocationRequest locationRequest, AMapLocation amapLocation, RegeocodeResult regeocodeResult, int rCode);

    /**
     * map的点击事件
     *
     * @param latLng 经纬度
     */
    void onMapClick(LatLng latLng);

    /**
     * map的长时点击事件
     *
     * @param latLng 经纬度
     */
    void onMapLongPress(LatLng latLng);

    /** 对marker标注点点击响应事件
     *
     * @param marker 当前点击位置mark
     * @return 返回 true 表示接收到该条信息不在地图上进行相应的处理，如显示info window等；返回false 表示接收到该条信息后会自动为其处理默认的处理。
     */
    boolean onMarkerClick(Marker marker);

    /**
     * 监听区域改变移动事件
     *
     * @param position 监听实体
     */
    void onCameraChange(CameraPosition position);

    /**
     * 监听区域最终改变移动事件
     *
     * @param position 监听实体
     */
    void onCameraChangeFinish(CameraPosition position);

    /**
     * 监听地图加载
     */
    void onMapLoaded();

    /**
     * Supplies a custom info window view for a marker. Returning null means the default window is
     * used.
     */
    View getInfoWindow(Marker marker);

    /**
     * 监听info window被点击事件。
     *
     * @param marker 点击的标记位置
     */
    void onInfoWindowClick(Marker marker);

}
