/*
 * Has the same single moduleid field as JMPMWebLocationStatus, defaulting to zero.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebLocationStatus_RT {
	public int moduleid = 0;
}
