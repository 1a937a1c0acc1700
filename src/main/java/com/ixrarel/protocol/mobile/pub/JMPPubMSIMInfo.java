/*
 * Device identity for the login upload: IMEI, IMSI and, when it can be read, the phone's own
 * number.
 */
package com.ixrarel.protocol.mobile.pub;

/**
 * 此协议用来上传用户本机的登录信息
 * 
 */
public class JMPPubMSIMInfo {
	public String imei	= null; //移动设备识别码
	public String imsi	= null; //国际移动用户识别码
	public String number	= null; //本机号码（可以获取到则填，获取不到则返回空，后端再算）
}
