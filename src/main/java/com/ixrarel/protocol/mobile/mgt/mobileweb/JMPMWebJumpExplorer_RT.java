/*
 * Pairs a module id with a url that is null until set.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebJumpExplorer_RT {
	/**
	 * 主要为了使 application中可以根据监听的id，通知页面改变
	 */
	public int moduleid = 0;
	public String url = null;
}
