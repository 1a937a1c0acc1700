/*
 * Holds version info on top of BasePubData: operating system, latest and forced-update versions,
 * feature text in three languages, two download addresses, an interval and a return id.
 */
package com.ixrarel.mobile.android.logic.mgt.pubdata;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.pubdata.BasePubData;

/** 
 * 版本信息.  
 *
 */
public class MobileVersion extends BasePubData {

	public String OS              = null;   // 操作系统.
	public String new_ver         = null;   // 最新版本
	public String must_update_ver = null;   // 强制更新
	public String feature_cn      = null;   // 内容简介中文
	public String feature_ct      = null;   // 内容简介繁体
	public String feature_en      = null;   // 内容简介英文
	public String update_download_url  = null;   // 下载地址
	public String store_download_url  = null;   // market 下载地址
	/**
	 * interval starts at 1 and returnID at -1 until they are assigned.
	 */
	public int interval           = 1;
	public int returnID           = -1;

	public MobileVersion() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
