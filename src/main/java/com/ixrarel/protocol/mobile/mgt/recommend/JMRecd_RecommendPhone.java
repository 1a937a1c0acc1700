/*
 * Request body for the recommend-number call, carrying only the target phone number.
 */
package com.ixrarel.protocol.mobile.mgt.recommend;

/**
 * 荐号接口，推荐给好友的手机号码
 * 
 */
public class JMRecd_RecommendPhone {
	public String	dest_phone = null;
}
