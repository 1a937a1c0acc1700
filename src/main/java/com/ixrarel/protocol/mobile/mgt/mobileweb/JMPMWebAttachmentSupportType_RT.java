/*
 * Carries only module and request ids, and both are zero unless set.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebAttachmentSupportType_RT {
	public int moduleid = 0;

	public int reqid;
}
