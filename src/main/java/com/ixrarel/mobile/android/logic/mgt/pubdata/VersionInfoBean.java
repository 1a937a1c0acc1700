/*
 * Carries the version details of an upgrade reply: latest and minimum versions, feature text, two
 * download addresses, an MD5 value and a notify interval.
 */
package com.ixrarel.mobile.android.logic.mgt.pubdata;

import cn.dalderel.nuwa.Hack;

/**
 * 升级消息请求版本回应消息
 *
 */
public class VersionInfoBean {
	
	public String latestVersion;   //最新版本
	public String minimumVersion;   //最小版本
	public String feature;   //内容简介
	public String downloadUrl;  //下载地址 
	public String storeUrl;  //市场下载地址 
	public String md5;    //md5信息
	public int notifyInterval = 1;

	public VersionInfoBean() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
