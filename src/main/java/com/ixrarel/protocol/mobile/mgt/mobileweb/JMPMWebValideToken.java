package com.ixrarel.protocol.mobile.mgt.mobileweb;

//json_id=mobileweb/validatetoken
public class JMPMWebValideToken {
	/**
	 * 客户端校验的token
	 */
	public String token = null;
}
