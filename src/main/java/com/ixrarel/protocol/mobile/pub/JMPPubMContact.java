/*
 * One contact from the device address book: a name and its list of phone numbers.
 */
package com.ixrarel.protocol.mobile.pub;

import java.util.ArrayList;

/**
 * 上传本机通讯录的数据结构
 * 
 */
public class JMPPubMContact {
	public String name	= null; 	//联系人姓名
	public ArrayList<JMPPubPhoneNumber> phone_number	= null; 	
}
