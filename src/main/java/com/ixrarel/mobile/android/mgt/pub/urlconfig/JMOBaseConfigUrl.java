/*
 * Pairs one protocol name with one URL string; both start null until filled in.
 */
package com.ixrarel.mobile.android.mgt.pub.urlconfig;

import cn.dalderel.nuwa.Hack;

/** 
 * 基本的结构。
 *
 */
public class JMOBaseConfigUrl {
	public String protocol = null;
	public String url = null;

	public JMOBaseConfigUrl() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
