/*
 * Holds share text plus a hasWebpage flag that is false by default.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebShareMsgContent {
	public String text;

	public boolean hasWebpage;
}
