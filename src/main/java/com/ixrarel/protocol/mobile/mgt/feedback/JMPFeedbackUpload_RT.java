/*
 * Carries a feedback submission: text content, the app version and a device description object.
 */
package com.ixrarel.protocol.mobile.mgt.feedback;

import com.ixrarel.protocol.mobile.pub.JMPPubDeviceInfo;

public class JMPFeedbackUpload_RT {
	/**
	 * 内容
	 */
	public String content;
	
	/**
	 * app版本
	 */
	public String app_ver;
	
	/**
	 * 设备信息
	 */
	public JMPPubDeviceInfo device;
	
	/**
	 * Leaves every field null.
	 */
	public JMPFeedbackUpload_RT(){}
}
