/*
 * Wraps a gateway result as a namespace, type, integer code and untyped value. The two-argument
 * constructor keeps the default namespace, the three-argument one replaces it, and code starts at
 * 0 in both.
 */
package com.ixrarel.mobile.android.ui.mgt.h5orgobj;

import cn.dalderel.nuwa.Hack;

/***
 * 响应接口
 * 
 */
public class OrgReponse {

	/***
	 * 命命空间
	 */
	public String ns = "ixrarel.mobile.gateway.org";

	public String type = null;

	public int code = 0;
	
	public Object value = null;

	public OrgReponse(String type, Object value) {
		this.type = type;
		this.value = value;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public OrgReponse(String ns, String type, Object value) {
		this.ns = ns;
		this.type = type;
		this.value = value;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
