/*
 * Holds the source type alongside module and request ids.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebAttachmentUpload_RT {
	public int moduleid = 0;

	public int reqid;

	/**
	 * 0表示相册,1表示照相机
	 */
	public int resource_type;
}
