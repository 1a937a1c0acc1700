/*
 * One file access record of user, time and action type; type defaults to 0, which is outside the
 * listed values 1 to 3.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

//文件访问记录
public class JMPDiskRecordInfo {
	
	//历史用户的jid
	public String jid = null;
	//历史用户的用户名
	public String username = null;
	//历史访问时间
	public long time = 0;
	//历史访问类型,1：上传记录,  2：阅览/下载记录 3:改名记录
	public int type = 0;
	
	public JMPDiskRecordInfo(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
