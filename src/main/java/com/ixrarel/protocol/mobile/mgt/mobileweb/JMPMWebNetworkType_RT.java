/*
 * Holds only an int module id, which is zero by default.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebNetworkType_RT {
	public int moduleid = 0;
	
}
