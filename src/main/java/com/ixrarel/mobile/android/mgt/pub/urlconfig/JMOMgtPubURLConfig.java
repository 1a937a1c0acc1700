/*
 * Top level of the URL configuration: a structure version string plus a list of per-service URL
 * entries.
 */
package com.ixrarel.mobile.android.mgt.pub.urlconfig;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/** 
 * URL配置的对象.  
 *
 */
public class JMOMgtPubURLConfig {
	public String ver;  // 结构的版本号
	public ArrayList<JMOMgt_UrlConfigInfo> url_configs;

	public JMOMgtPubURLConfig() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
