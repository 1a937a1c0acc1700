/*
 * Holds a share payload: url, title and summary, plus nested icon and content objects, each null
 * unless set.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebShareMsgObject {
	public String url;

	public String title;

	public String summary;

	public JMPMWebShareMsgIconObj iconObj;

	public JMPMWebShareMsgContent content;
}
