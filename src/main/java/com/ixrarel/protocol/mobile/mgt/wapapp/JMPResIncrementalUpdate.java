/*
 * Holds one module's incremental update data: its module id, web app and increment package
 * versions, a string-keyed map of index URLs, and the increment package list.
 */
package com.ixrarel.protocol.mobile.mgt.wapapp;

import com.ixrarel.protocol.mobile.mgt.channel.JMPChannel_IncrePackageInfo;

import java.util.HashMap;
import java.util.List;

public class JMPResIncrementalUpdate {
	public String moduleid	= null;
	public String webapp_ver = null;	//web移动应用版本
	public String campo_ver	= null;			//Campo增量包版本
	public HashMap<String, String> new_index_url = null; //最新移动应用首页地址

	public List<JMPChannel_IncrePackageInfo> increPackageInfo;
}
