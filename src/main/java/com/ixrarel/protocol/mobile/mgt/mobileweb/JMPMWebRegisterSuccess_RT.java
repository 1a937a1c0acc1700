/*
 * Groups a company name, jid, login account, mobile number and an encrypted login password field.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebRegisterSuccess_RT {
	public String company_name;
	public String jid;
	public String login_account;
	public String mobile;
	public String login_pswd_encrypt;
}
