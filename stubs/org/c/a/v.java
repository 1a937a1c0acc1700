package org.c.a;

/** Replacement of the push connection's XMPP client library (a modified fork, served by no registry): an XMPP failure. */
public class v extends Exception {

    public v(String message) {
        super(message);
    }

    public v(String message, Throwable cause) {
        super(message, cause);
    }
}
