/*
 * Pairs a module id with a title string that is null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebSetNativeTitle_RT {
	public int moduleid = 0;

	public String title = null;
}
