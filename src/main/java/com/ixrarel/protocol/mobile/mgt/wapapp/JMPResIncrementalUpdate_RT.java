/*
 * Pairs a module id with its web app version; JMPResIncrementalUpdateList_RT holds a list of
 * these.
 */
package com.ixrarel.protocol.mobile.mgt.wapapp;

public class JMPResIncrementalUpdate_RT {
	public String moduleid	= null;	//模块ID
	public String webapp_ver = null;	//web移动应用版本
}
