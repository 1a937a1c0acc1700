package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskDelete_RT {
	/**
	 * Null until the caller sets it.
	 */
	public String id;

	public JMPDiskDelete_RT() {
		id = null;
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
