package com.ixrarel.protocol.mobile.mgt.mobileweb;

/**
 * messageType selects the channel: sms, email or wechat. messageScene defaults to 0, the session;
 * 1 is the timeline. messageObject applies only to those channels.
 */
public class JMPMWebShare_RT {
	/**
	 * request type
	 * sms, email, wechat
	 * see share type (QQ share is temporarily unavailable)
	 *
	 **/
	public String messageType;
	
	/**
	 * doesn't exist o webpage, default 0
	 * 0 share msgbody to session
	 * 1 share msgbody to timeline
	 **/
	public int messageScene;
	/**
	 * type sms email wechat only
	 **/
	public JMPMWebShareMsgObject messageObject;
	
	public int moduleid;

	public int reqid;

	/**
	 * doesn't exist on webpage 
	 * auto add ixrarel - ios
	 **/
	public String fromLabel;

}
