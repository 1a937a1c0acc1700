/*
 * Screen size of a device as integer width and height, both starting at zero.
 */
package com.ixrarel.protocol.mobile.pub;

public class JMPPubDeviceScreen {
	public int width 					= 0;
	public int height					= 0;
}
