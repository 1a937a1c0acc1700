/*
 * Names one service and lists its protocol-and-URL pairs; the urls list stays null until assigned.
 */
package com.ixrarel.mobile.android.mgt.pub.urlconfig;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/** 
 * URL服务器的列表。.  
 *
 */
public class JMOMgt_UrlConfigInfo {
	public String  server_name;   // 服务的名字
	public ArrayList<JMOBaseConfigUrl> urls;

	public JMOMgt_UrlConfigInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
