/*
 * Empty reply type for disk list ordering; it holds no fields.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

//网盘列表排序
public class JMPDiskOrder {
	
	public JMPDiskOrder(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
