/*
 * Holds a module id with a user's jid and login account.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebGoToNativeMain_RT {

	public int moduleid = 0;

	/**
	 * token失效后，返回登录信息成功，即登录成功，返回的jid、login_account
	 */
	public String jid;
	public String login_account;
}
