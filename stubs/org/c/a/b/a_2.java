package org.c.a.b;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): the
 * non-SASL authentication iq (jabber:iq:auth) with user name, password or digest, and resource.
 */
public class a_2 extends d_2 {

    private String username;
    private String password;
    private String digest;
    private String resource;

    /** An authentication request is a set iq unless told otherwise. */
    public a_2() {
        a(d_2.a_2.b);
    }

    public String getUsername() {
        return username;
    }

    public void c(String username) {
        this.username = username;
    }

    public String c() {
        return password;
    }

    public void b(String password) {
        this.password = password;
    }

    public String e() {
        return digest;
    }

    public void d(String digest) {
        this.digest = digest;
    }

    public String getResource() {
        return resource;
    }

    public void e(String resource) {
        this.resource = resource;
    }

    /** Extra child elements of the query, written after the standard ones. */
    protected String extraFields() {
        return "";
    }

    @Override
    public String getChildElementXml() {
        StringBuilder sb = new StringBuilder("<query xmlns=\"jabber:iq:auth\">");
        field(sb, "username", username);
        field(sb, "password", password);
        field(sb, "digest", digest);
        field(sb, "resource", resource);
        sb.append(extraFields());
        return sb.append("</query>").toString();
    }

    protected static void field(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
        }
    }
}
