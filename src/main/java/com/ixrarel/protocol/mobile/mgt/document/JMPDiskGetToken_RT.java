/*
 * Request for an upload token, carrying only the fsid, which defaults to null.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskGetToken_RT  {
	//向fsid获取
	public String fsid = null;
	public JMPDiskGetToken_RT(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
