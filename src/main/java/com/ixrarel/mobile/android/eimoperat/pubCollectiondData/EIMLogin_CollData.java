package com.ixrarel.mobile.android.eimoperat.pubCollectiondData;

import cn.dalderel.nuwa.Hack;

/**
 * Login statistics record; every field starts null or zero until filled in.
 */
public class EIMLogin_CollData {
	public String carrier = null;	// 运营商
	public String stamp = null;	// 获取信息的时间
	public String netWork = null; // 网络信号 wifi - 3g - 4g
	public String desc = null;		// 客服端手机型号
	
	public long total = 0L;		// 消息总数	

	public EIMLogin_CollData() {
		// Boolean.FALSE unboxes to false, so this block never runs, but the constructor still
		// references Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
