/*
 * Token reply that gives separate upload and query urls instead of a single url; upload_url and
 * query_url have no initializer but still default to null.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

//上传附件的token加密实现 ,新的上传，下载接口
public class JMPDiskGetTokenNew {
	 //服务端生成 
	public String token = null;
	//向fsid获取 
	public String fsid = null;
	//返回的上传url
	public String upload_url;
	//返回的查询url
	public String query_url;
	public JMPDiskGetTokenNew(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
