/*
 * Reports the network environment as text; moduleid here is a long, unlike the int used elsewhere.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebNetworkType {
	public long moduleid = 0;
	
	/**
	 * 网络环境
	 */
	public String network_type = null;
}
