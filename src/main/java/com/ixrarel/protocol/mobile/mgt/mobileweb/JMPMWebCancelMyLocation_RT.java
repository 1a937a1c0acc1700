/*
 * Carries only module and request ids, and both are explicitly zero by default.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebCancelMyLocation_RT {
	public int moduleid = 0;

	public int reqid = 0;
}
