/*
 * Wraps the share icon as a single string in binval.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebShareMsgIconObj {
	public String binval;
}
