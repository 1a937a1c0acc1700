/*
 * Ordering request for one item id; direction false and true stand for the 0 and 1 values.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

//请求参数
public class JMPDiskOrder_RT {
	// 文件或文件夹的id
	public String id = null;
	//0：sort值升序 ,1：sort值降序
	public boolean direction = false;
	
	public JMPDiskOrder_RT(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
