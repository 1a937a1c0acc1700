/*
 * Plain holder for an upload token reply: three public strings, each null until something assigns
 * it.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

//上传附件的token
public class JMPDiskGetToken {
	 //服务端生成 
	public String token = null;
	//向fsid获取 
	public String fsid = null;
	//返回的url，上传策略
	public String url = null;
	public JMPDiskGetToken(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
