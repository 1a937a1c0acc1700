package org.c.a.b;

/**
 * Replacement of the XMPP client library that the push connection uses (a modified fork, served by no
 * registry; the app subclasses and casts its packet classes): a stanza, with its id, addresses and error.
 */
public abstract class f_2 {

    private static final String PREFIX = Long.toString(System.nanoTime() % 100000, 36) + "-";
    private static long nextId = 0;

    private String packetId;
    private String to;
    private String from;
    private String error;

    /** A new stanza id: a per-process prefix, "-" and a counter. */
    public static synchronized String m() {
        return PREFIX + (nextId++);
    }

    public String n() {
        if (packetId == null) {
            packetId = m();
        }
        return packetId;
    }

    public void i(String id) {
        this.packetId = id;
    }

    public String o() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The error condition of an error stanza, or null. */
    public String q() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /** The stanza as XML. */
    public abstract String toXml();

    protected String attributes() {
        StringBuilder sb = new StringBuilder();
        sb.append(" id=\"").append(escape(n())).append('"');
        if (to != null) {
            sb.append(" to=\"").append(escape(to)).append('"');
        }
        if (from != null) {
            sb.append(" from=\"").append(escape(from)).append('"');
        }
        return sb.toString();
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
