package com.ixrarel.protocol.mobile.pub;

/**
 * Device details sent with requests; screen may be null if it is not set.
 */
public class JMPPubDeviceInfo {
	public String model					= null; // 机型
	public String manufacturers			= null; // 生产商
	public String os_ver				= null; // 系统版本
	public JMPPubDeviceScreen screen;
	public String network_carrier		= null; // 运营商
	public String network_type			= null; // 上网卡: wiFi/gprs/edge/...
	public String proxy_address			= null; // 代理
	/**
	 * Defaults to port 80 when no proxy port is given.
	 */
	public int proxy_port				= 80;  //代理端口
}
