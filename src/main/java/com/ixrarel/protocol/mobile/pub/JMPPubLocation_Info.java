package com.ixrarel.protocol.mobile.pub;

/**
 * One location fix; the numbers default to 0, so 0 can mean either unknown or a real zero.
 */
public class JMPPubLocation_Info {
	public double longitude				= 0;	// 经度
	public double latitude				= 0;	// 纬度
	/**
	 * Milliseconds, so compare it with System.currentTimeMillis() and not with seconds.
	 */
	public long timestamp				= 0;	// 定位时间, 毫秒
	public int location_provider;				// 定位类型： 1：GPS定位   2:无线定位
	public double speed					= 0;	// 速度(公里/小时)
	public double direction				= 0;	// 角度方向 [0..359.9]
	public double altitude				= 0;	// 海拔(米) 
	public double horizontal_accuracy	= 0;	// 水平精度(米)	
	public double vertical_accuracy		= 0;	// 垂直精度(米)
}
