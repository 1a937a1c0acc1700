/*
 * Wraps a status code with the list of per-module incremental update entries.
 */
package com.ixrarel.protocol.mobile.mgt.wapapp;

import java.util.ArrayList;

public class JMPResIncrementalUpdateList {
	public int code	= 0; //状态码
	public ArrayList<JMPResIncrementalUpdate> value	= null; //模块信息
}
