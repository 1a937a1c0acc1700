/*
 * Pairs a module id with a navigation type string.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebNavigation_RT {
	public int moduleid;

	/**
	 * 导航类型，如“nav_item_home”(暂时支持这一项)
	 */
	public String navigation_type;
}
