package org.c.a;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): where
 * a connection goes (host, port) and the service (domain) it serves.
 */
public class d_2 {

    private final String host;
    private final int port;
    private String serviceName;

    public d_2(String host, int port) {
        this(host, port, host);
    }

    public d_2(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The service name. */
    public String b() {
        return serviceName;
    }

    /** Sets the service name. */
    public void a(String serviceName) {
        this.serviceName = serviceName;
    }
}
