/*
 * Pairs a url with an auth flag and a module id.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebShowNewWebView {
	public int moduleid = 0;

	public String url;

	/**
	 * 1:需要登陆态，0:不需要
	 */
	public int auth;
}
