/*
 * Builds a PushNotification from the children of a notification element. It takes the text of the
 * id, apiKey, title, message, uri, url and attr tags, creates a NotificationRedirect when a
 * redirect tag opens, and stops at the closing notification tag before logging and returning the
 * result.
 */
package com.ixrarel.mobile.android.xmpp;

import com.ixrarel.mobile.android.config.redirect.NotificationRedirect;
import com.ixrarel.mobile.android.util.log.Logger;

import org.xmlpull.v1.XmlPullParser;

/** 自定义消息解析 */
public class NotificationParser implements org.c.a.c.a_2 {

	@Override
	public org.c.a.b.d_2 a(XmlPullParser parser)
			throws Exception {
		boolean done = false;
		
		PushNotification notification = new PushNotification();
		// Ends only on an END_TAG named notification; unknown start tags and other end tags just
		// advance the parser, and a repeated tag overwrites the earlier value.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if ("id".equals(parser.getName())) {
					// nextText() leaves the parser on this element's end tag, whose name is still
					// id, so none of the later checks in this chain match.
					notification.setId(parser.nextText());
				}
				if ("apiKey".equals(parser.getName())) {
					notification.setApiKey(parser.nextText());
				}
				if ("title".equals(parser.getName())) {
					notification.setTitle(parser.nextText());
				}
				if ("message".equals(parser.getName())) {
					notification.setMessage(parser.nextText());
				}
				if ("uri".equals(parser.getName())) {
					notification.setUri(parser.nextText());
				}
				if ("redirect".equals(parser.getName())) {
					notification.setRedirect(new NotificationRedirect());
				}
				if ("url".equals(parser.getName())) {
					notification.setRedirectUrl(parser.nextText());
				}
				if ("attr".equals(parser.getName())) {
					notification.setRedirectAttr(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}

		Logger.log("key = " + notification.getApiKey()+"  id= "+notification.getId()+ " msg="+notification.getMessage()+
				" redirect.url="+notification.getRedirectUrl()+" redirect.attr="+notification.getRedirectAttr());
		
		return notification;
	}

}
