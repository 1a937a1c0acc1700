/*
 * Manager check request with no fields, so an instance carries no parameters.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskIsManager_RT {
	
	public JMPDiskIsManager_RT(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
