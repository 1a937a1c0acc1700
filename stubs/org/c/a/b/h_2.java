package org.c.a.b;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): a
 * presence stanza, available or unavailable.
 */
public class h_2 extends f_2 {

    public enum b_2 {
        available, unavailable
    }

    private final b_2 type;

    public h_2(b_2 type) {
        this.type = type;
    }

    public b_2 getType() {
        return type;
    }

    @Override
    public String toXml() {
        return "<presence" + attributes() + (type == b_2.unavailable ? " type=\"unavailable\"" : "") + "/>";
    }
}
