/*
 * Holds an SMS target and body with routing labels; moduleid and reqid are strings here, unlike
 * the int ids in sibling classes, so comparing them needs a conversion.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPSendSMSReponse_RT {
	/*
	 * 当前页面主要用来区分这个消息是什么功能，有了这个值可以处理是否需要交给个人中心处理
	 */
	public String moduleid;
	
	/*
	 * 返回本次调用的标示
	 */
	public String reqid;
	
	/*
	 * 主要用来判断是否由自己的界面处理
	 */
	public String fromLabel;
	
	public String sendTo;
	
	public String sendBody;
	
	public JMPSendSMSReponse_RT() {
		
	}

}
