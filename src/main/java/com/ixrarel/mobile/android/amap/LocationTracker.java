/*
 * Turns AMap location callbacks into results for the listener of the map group named by the
 * request's location type, and copies each fix's fields into the shared LocationRequest. A fix may
 * be held back once for poor accuracy. Otherwise the listener gets onLocationResult and location
 * updates stop. Then, depending on config.status, either onLocationAndRegeocode is called or a
 * reverse geocode starts through config.listener. For intervals under 3600 seconds, a main-looper
 * timer calls fallback if no fix has arrived in time.
 */
package com.ixrarel.mobile.android.amap;

import android.os.Handler;
import android.os.Looper;

import cn.dalderel.nuwa.Hack;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.map.MapGroupManager;

/**
 * 高德地图跟踪位置侦听器
 *
 */
public class LocationTracker implements AMapLocationListener {
    /**
     * 位移配置
     */
    private LocationRequest config;

    /**
     * 上一个有效位置
     */
    private AMapLocation lastLocation = null;
    /**
     * 地图定位侦听器
     */
    private com.ixrarel.mobile.android.map.MapEventListener callback = null;

    /**
     * 私有构造方法
     */
    private LocationTracker() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 构造方法
     *
     * @param config 跟踪配置
     */
    public LocationTracker(LocationRequest config) {
        this.config = config;
        // The group key is the decimal text of locationType, so type 2 uses group "2". The
        // constructor relies on obtainGroup returning a group for that key.
        this.callback = MapGroupManager.obtainGroup(config.locationType + "").getListener();
        // The timer is never cancelled when a fix arrives and only checks lastLocation. With
        // intervalSeconds 20 it runs 20000 ms after construction and does nothing if any non-null
        // location was received.
        if (config.intervalSeconds >= 3600) {
            /**
             * 间隔不小于3600秒时不延时触发
             * */
        } else {
            /**
             * 延时触发,超时仍没有定位结果时回调空结果
             */
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void run() {
                    if (lastLocation == null) {
                        fallback();
                    }
                }
            }, config.intervalSeconds * 1000);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 高德定位结果回调
     *
     * @param location 高德地图定位结果
     */
    @Override public void onLocationChanged(AMapLocation location) {
        if (null != callback && null != location) {
            // Recorded before the accuracy check, so even a skipped low-accuracy fix stops the
            // timeout fallback.
            lastLocation = location;
            String provider = location.getProvider();
            if (null != provider && !"".equals(provider)) {
                // Any non-empty provider other than "GPS" becomes 4; a null or empty provider
                // keeps the previous value.
                config.provider = "GPS".equals(provider) ? 1 : 4;
            }

            // Zero speed, accuracy and altitude count as missing and keep the earlier config
            // values, while time and coordinates are always overwritten.
            if (location.getSpeed() != 0) {
                config.speed = location.getSpeed();
            }
            if (location.getAccuracy() != 0) {
                config.accuracy = location.getAccuracy();
            }
            if (location.getAltitude() != 0) {
                config.altitude = location.getAltitude();
            }

            config.timestamp = location.getTime();
            config.latitude = location.getLatitude();
            config.longitude = location.getLongitude();

            // Reduces the remaining interval by the whole seconds since config.lastTime: interval
            // 30 with 12500 ms elapsed gives 30 - 12 = 18.
            config.intervalSeconds = (int) (config.intervalSeconds - (System.currentTimeMillis() - config.lastTime) / 1000);
            // With mode starting at 0, one fix worse than 100 m is skipped and mode becomes 1, so
            // the next fix is delivered whatever its accuracy.
            if (config.accuracy != -1 && config.accuracy > 100 && config.mode < 1) {
                /**
                 * 定位精度大于100米,忽略本次结果再等待一次
                 */
                config.mode++;
            } else {
                /**
                 * 回调得到了定位结果
                 * */
                callback.onLocationResult(location, config, 0);
                // Updates stop right after the first delivered result, before any reverse
                // geocoding begins.
                config.listener.stopLocation();
                // Status values other than 0 and 1 receive only onLocationResult.
                if (config.status == 0) {
                    /**
                     * 不需要逆地理编码,直接回调定位结果
                     * */
                    callback.onLocationAndRegeocode(config, location, null, 0);
                } else if (config.status == 1) {
                    /**
                     * 需要逆地理编码:记录定位结果并发起逆地理编码
                     */
                    config.location = location;
                    // The location is stored in config.location so the reverse geocoder can pair
                    // its answer with this fix in onLocationAndRegeocode.
                    LatLonPoint coord = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    config.listener.reverseGeocode(coord);
                }
            }
        }
    }

    /**
     * 超时:不进行逆地理编码,回调一个空的定位结果
     */
    public void fallback() {
        if (null != callback) {
            // A null location with code -1 signals the timeout; lastLocation stays null, so a
            // later fix is still processed normally.
            callback.onLocationResult((AMapLocation) null, config, -1);
            config.listener.stopLocation();
        }
    }
}
