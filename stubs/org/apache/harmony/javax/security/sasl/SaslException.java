package org.apache.harmony.javax.security.sasl;

/** The XMPP library's SASL failure (Harmony's SaslException): the JDK's one. */
public class SaslException extends javax.security.sasl.SaslException {

    public SaslException(String message) {
        super(message);
    }

    public SaslException(String message, Throwable cause) {
        super(message, cause);
    }
}
