/*
 * Holds location request settings: ids, a timeout in seconds that defaults to zero, and the
 * location type.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebMyLocation_RT {
	public int moduleid = 0;
	public int reqid = 0;
	
	/**
	 * 超时时间，秒
	 */
	public int timeout = 0;
	
	/**
	 * 定位类型
	 * 0, 成功 
	 * 1, 连续定位
	 */
	public int request_location_type = 1;
}
