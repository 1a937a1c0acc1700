/*
 * Holds a location result: module and request ids, the location type, which starts at 1 rather
 * than zero, a location info object and an address object.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

import com.ixrarel.protocol.mobile.pub.JMPPubLocation_Address;
import com.ixrarel.protocol.mobile.pub.JMPPubLocation_Info;

public class JMPMWebMyLocation {
	public int moduleid = 0;
	public int reqid = 0;
	
	/**
	 * 定位类型
	 * 0, 成功 
	 * 1, 连续定位
	 */
	public int request_location_type = 1;

	public JMPPubLocation_Info info;
	
	public JMPPubLocation_Address address;
}
