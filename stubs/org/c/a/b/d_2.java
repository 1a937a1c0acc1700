package org.c.a.b;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): an
 * iq stanza, whose child element a subclass writes.
 */
public abstract class d_2 extends f_2 {

    /** The iq types: get, set, result, error. */
    public enum a_2 {
        a("get"), b("set"), c("result"), d("error");

        final String wire;

        a_2(String wire) {
            this.wire = wire;
        }

        public static a_2 fromWire(String s) {
            for (a_2 t : values()) {
                if (t.wire.equals(s)) {
                    return t;
                }
            }
            return a;
        }
    }

    private a_2 type = a_2.a;

    public a_2 k() {
        return type;
    }

    public void a(a_2 type) {
        this.type = type == null ? a_2.a : type;
    }

    /** The child element's XML, or null for none. */
    public abstract String getChildElementXml();

    @Override
    public String toXml() {
        StringBuilder sb = new StringBuilder("<iq").append(attributes()).append(" type=\"").append(type.wire)
                .append("\">");
        String child = getChildElementXml();
        if (child != null) {
            sb.append(child);
        }
        if (type == a_2.d && q() != null) {
            sb.append("<error><").append(q()).append(" xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error>");
        }
        return sb.append("</iq>").toString();
    }
}
