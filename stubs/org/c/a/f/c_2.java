package org.c.a.f;

/** Replacement of the push connection's XMPP client library (a modified fork, served by no registry): JID parts. */
public final class c_2 {

    private c_2() {
    }

    /** The server part of a JID: "user@server/resource" gives "server". */
    public static String b(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/', at + 1);
        return slash < 0 ? jid.substring(at + 1) : jid.substring(at + 1, slash);
    }
}
