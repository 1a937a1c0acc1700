package com.h.a.a;

import java.util.Map;

import javax.security.sasl.Sasl;
import javax.security.sasl.SaslException;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

/** The XMPP library's DIGEST-MD5 SASL client factory (obfuscated name): hands on to the JDK's DIGEST-MD5 client. */
public final class b_2 {

    private b_2() {
    }

    public static SaslClient a(String authorizationId, String protocol, String serverName, Map<String, ?> props,
            CallbackHandler cbh) throws org.apache.harmony.javax.security.sasl.SaslException {
        try {
            return SaslClient.of(Sasl.createSaslClient(new String[] {"DIGEST-MD5"}, authorizationId, protocol,
                    serverName, props, cbh));
        } catch (SaslException e) {
            throw new org.apache.harmony.javax.security.sasl.SaslException(e.getMessage(), e);
        }
    }
}
