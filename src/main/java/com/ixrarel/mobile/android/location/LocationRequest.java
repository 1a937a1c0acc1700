/*
 * Carries one location request's settings and its latest result as public fields. The settings are
 * mode, interval in seconds, a single-shot flag, the listener and a config. The result is the AMap
 * fix with its coordinates, accuracy, time, altitude and speed. The requester's module id, request
 * id and location type are kept beside them. Latitude, longitude, accuracy and timestamp start at
 * -1 until a fix fills them, and started, enabled and running start false.
 */
package com.ixrarel.mobile.android.location;

import com.amap.api.location.AMapLocation;
import com.ixrarel.mobile.android.map.MapLocationManager;

public class LocationRequest {

	/**
	 * 定位模式
	 */
	public int mode = 1;
	// 定位信息
	public AMapLocation location = null;
	// 出错信息
	public String errorInfo = null;
	// 定位类型
	public String locationType = "0";
	// 上次定位时间
	public long lastTime = 0;
	// 定位间隔（秒）
	public int intervalSeconds = 3600;
	// 是否单次定位,默认不进行单次定位
	public boolean once = false;
	// 定位结果数据监听器
	public MapLocationManager listener = null;
	// 定位次数计数
	public int count = 0;
	// 定位精度
	public float accuracy = -1f;
	// 定位位置（纬度）
	public double latitude = -1f;
	// 定位位置（经度）
	public double longitude = -1f;
	// 定位时间
	public long timestamp = -1L;
	// 定位位置（海拔）
	public double altitude = 0.0;
	// 定位位置（速度）
	public double speed = 0.0;

	public int status = 1;// 定位状态，默认1

	public LocationConfig config = null;

	// 定位来源：1 GPS，4 其它
	public int provider = 0;
	// 请求方的模块、请求号和定位方式，以及应答中的位置
	public String moduleId = null;
	public String requestId = null;
	public int requestLocationType = 1;
	public LocationConfig locationInfo = null;

	public boolean started = false;
	public boolean enabled = false;
	public boolean running = false;

	public LocationRequest() {
	}

	/**
	 * Only the listener is set here; every other field keeps its declared default.
	 */
	public LocationRequest(MapLocationManager listener) {
		this.listener = listener;
	}
}
