/*
 * Carries an upgrade-check response: the version details, an update flag, and whether the request
 * came over Wi-Fi or by hand.
 */
package com.ixrarel.mobile.android.logic.mgt.pubdata;

import cn.dalderel.nuwa.Hack;

/**
 * 升级消息回应
 *
 */
public class ApkMobileVersion {
	
	public VersionInfoBean versionInfo;
	public int upgradeFlag;   //更新强制度
	public boolean isWifiRequest;//true代表是wifi请求更新，false代表主动请求更新

	public ApkMobileVersion() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
