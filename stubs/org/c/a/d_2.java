package org.c.a;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): where
 * a connection goes (host, port) and the service (domain) it serves; for TLS, the client keystore
 * (none: the stand-in asks for no client certificate) and the handler that asks for its password, and the trust store
 * that the server's certificate is checked against: the JDK's (javax.net.ssl.trustStore when set, else its cacerts).
 */
public class d_2 {

    private final String host;
    private final int port;
    private String serviceName;
    private final String keystoreType = "NONE";
    private final String keystorePath = null;
    private final String pkcs11Library = null;
    private final org.apache.harmony.javax.security.auth.callback.CallbackHandler callbackHandler = null;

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

    public String getKeystoreType() {
        return keystoreType;
    }

    public String getKeystorePath() {
        return keystorePath;
    }

    public String getPkcs11Library() {
        return pkcs11Library;
    }

    public String getTruststorePath() {
        String home = System.getProperty("java.home") + java.io.File.separator + "lib" + java.io.File.separator + "security";
        return System.getProperty("javax.net.ssl.trustStore", home + java.io.File.separator + "cacerts");
    }

    public String getTruststoreType() {
        return System.getProperty("javax.net.ssl.trustStoreType", java.security.KeyStore.getDefaultType());
    }

    public String getTruststorePassword() {
        return System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    public org.apache.harmony.javax.security.auth.callback.CallbackHandler getCallbackHandler() {
        return callbackHandler;
    }
}
