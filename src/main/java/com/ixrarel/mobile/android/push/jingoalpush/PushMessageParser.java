/*
 * Reads a push payload as XML with a pull parser and copies the text of the id, apiKey, title,
 * message, subtype, uri, url and attr elements into a PushNotification. Element names match at any
 * depth. A redirect element creates an empty NotificationRedirect, which the later url and attr
 * setters fill. Parse errors are printed, and the object is returned with whatever was read before
 * the error.
 */
package com.ixrarel.mobile.android.push.jingoalpush;

import com.ixrarel.mobile.android.config.redirect.NotificationRedirect;
import com.ixrarel.mobile.android.xmpp.PushNotification;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns the XML push payload into a PushNotification; malformed input yields a partly filled or
 * empty message, never null.
 */
public class PushMessageParser {

    public static PushNotification parse(String messageContent) {
        PushNotification pushNotifyMessage = new PushNotification();
        try {
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            // If setInput throws, the fresh empty object created above is the result.
            pullParser.setInput(new StringReader(messageContent));
            pushNotifyMessage = parse(pullParser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return pushNotifyMessage;
    }

    public static PushNotification parse(XmlPullParser parser) {
        PushNotification notifyMessage = new PushNotification();
        try {
            int eventType = parser.getEventType();
            // Every START_TAG is compared against each name. nextText consumes the element's text
            // and stops on its END_TAG, so the following next() call moves past it.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();

                        // A repeated element calls its setter again with the later text.
                        if ("id".equals(tagName)) {
                            notifyMessage.setId(parser.nextText());
                        }

                        if ("apiKey".equals(tagName)) {
                            notifyMessage.setApiKey(parser.nextText());
                        }

                        if ("title".equals(tagName)) {
                            notifyMessage.setTitle(parser.nextText());
                        }

                        if ("message".equals(tagName)) {
                            notifyMessage.setMessage(parser.nextText());
                        }

                        if ("subtype".equals(tagName)) {
                            notifyMessage.setSubtype(parser.nextText());
                        }

                        if ("uri".equals(tagName)) {
                            notifyMessage.setUri(parser.nextText());
                        }

                        // Example: <redirect><url>u</url><attr>a</attr></redirect> first creates
                        // the redirect, then the url and attr start tags pass "u" and "a" to the
                        // redirect setters.
                        if ("redirect".equals(tagName)) {
                            notifyMessage.setRedirect(new NotificationRedirect());
                        }

                        if ("url".equals(tagName)) {
                            notifyMessage.setRedirectUrl(parser.nextText());
                        }

                        if ("attr".equals(tagName)) {
                            notifyMessage.setRedirectAttr(parser.nextText());
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return notifyMessage;
    }

}
