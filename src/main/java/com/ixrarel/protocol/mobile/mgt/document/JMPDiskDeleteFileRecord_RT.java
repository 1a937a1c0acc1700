package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskDeleteFileRecord_RT {
	/**
	 * The one field sent in the request, null until set.
	 */
	public String id;

	public JMPDiskDeleteFileRecord_RT() {
		id = null;
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
