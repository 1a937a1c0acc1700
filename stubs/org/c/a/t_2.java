package org.c.a;

/** Replacement of the push connection's XMPP client library (a modified fork, served by no registry): its settings. */
public final class t_2 {

    private static int packetReplyTimeout = 5000;

    private t_2() {
    }

    /** Milliseconds to wait for the answer to a request. */
    public static int b() {
        return packetReplyTimeout;
    }
}
