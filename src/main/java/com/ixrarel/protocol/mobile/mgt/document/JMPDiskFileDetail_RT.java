package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskFileDetail_RT {
	public String id;
	/**
	 * Starts as false, so records are only asked for when this is set.
	 */
	public boolean has_record;

	public JMPDiskFileDetail_RT() {
		id = null;
		has_record = false;
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
