package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskDeleteFile_RT {
	/**
	 * The one field sent in the request, null until set.
	 */
	public String id;

	public JMPDiskDeleteFile_RT() {
		id = null;
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
