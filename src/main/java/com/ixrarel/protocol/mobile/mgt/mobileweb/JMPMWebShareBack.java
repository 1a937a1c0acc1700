/*
 * Holds module and request ids only, with no explicit defaults, so both start at zero.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebShareBack {
	public int moduleid;

	public int reqid;
}
