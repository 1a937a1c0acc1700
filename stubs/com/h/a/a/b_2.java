package com.h.a.a;

import java.util.Map;

import javax.security.sasl.Sasl;
import javax.security.sasl.SaslException;

import org.apache.harmony.javax.security.a.c_2;
import org.apache.harmony.javax.security.a.d_2;

/** The XMPP library's DIGEST-MD5 SASL client factory (obfuscated name): hands on to the JDK's DIGEST-MD5 client. */
public final class b_2 {

    private b_2() {
    }

    public static c_2 a(String authorizationId, String protocol, String serverName, Map<String, ?> props,
            org.apache.harmony.javax.security.auth.a.b_2 cbh) throws d_2 {
        try {
            return c_2.of(Sasl.createSaslClient(new String[] {"DIGEST-MD5"}, authorizationId, protocol, serverName,
                    props, cbh));
        } catch (SaslException e) {
            throw new d_2(e.getMessage(), e);
        }
    }
}
