package org.c.a.c;

import org.xmlpull.v1.XmlPullParser;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry):
 * turns an iq's child element into a packet; the parser stands on the child's start tag.
 */
public interface a_2 {

    org.c.a.b.d_2 a(XmlPullParser parser) throws Exception;
}
