package com.ixrarel.protocol.mobile.mgt.recommend;

/**
 * 对荐号接口进行返回
 * 
 */
public class JMRecd_RecommendPhone_RT {
	/**
	 * 荐号的手机号码(用户输入的)
	 * */
	public String	dest_phone	= null;
}
