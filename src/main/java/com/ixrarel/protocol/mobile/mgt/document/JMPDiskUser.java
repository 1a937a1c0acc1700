/*
 * User reference made of a jid and a name, used by the creator, permission and related-user fields
 * of the disk classes.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskUser {
	public String jid = null ; 
	public String name = null ;
	
	public JMPDiskUser(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
