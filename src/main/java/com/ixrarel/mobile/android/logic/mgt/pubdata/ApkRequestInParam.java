/*
 * Parameter object for an upgrade request, holding one flag that tells Wi-Fi checks apart from
 * manual ones.
 */
package com.ixrarel.mobile.android.logic.mgt.pubdata;

import cn.dalderel.nuwa.Hack;

/**
 * 升级消息请求参数对象
 *
 */
public class ApkRequestInParam {
	
	public boolean wifiRequest; //true代表在wifi环境下请求更新，false代表主动请求更新

	public ApkRequestInParam() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
