/*
 * One phone number of a contact, paired with its type label.
 */
package com.ixrarel.protocol.mobile.pub;

/**
 * 此协议用来上传用户本机通讯录联系人的电话号码
 * 
 */
public class JMPPubPhoneNumber {
	public String label	= null; //本机号码手机类型
	public String number	= null; //本机号码
}
