/*
 * Carries only module and request ids, with moduleid explicitly zero.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebSIMInfo_RT {
	public int moduleid = 0;
	public int reqid;
}
