package org.apache.harmony.javax.security.a;

import javax.security.sasl.SaslException;

/** The XMPP library's SASL failure (Harmony's SaslException under an obfuscated name): the JDK's one. */
public class d_2 extends SaslException {

    public d_2(String message) {
        super(message);
    }

    public d_2(String message, Throwable cause) {
        super(message, cause);
    }
}
