/*
 * Reply to the manager check: manager stays false and redirect_url stays null unless they are set.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskIsManager {
	//管理员返回true，不是管理员返回false
	public boolean manager = false ;
	//企业网盘地址，在老版OA移动端中判断是否为管理员时使用
	public String redirect_url = null;
	public JMPDiskIsManager(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
