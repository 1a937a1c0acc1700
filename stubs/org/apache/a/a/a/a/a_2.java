package org.apache.a.a.a.a;

import javax.security.sasl.Sasl;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslException;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

/**
 * The XMPP library's PLAIN SASL client (obfuscated name): hands on to the JDK's PLAIN client, which asks the
 * callback handler for the name and password.
 */
public class a_2 implements org.apache.harmony.javax.security.sasl.SaslClient {

    private final SaslClient real;

    public a_2(String authorizationId, CallbackHandler cbh)
            throws org.apache.harmony.javax.security.sasl.SaslException {
        try {
            real = Sasl.createSaslClient(new String[] {"PLAIN"}, authorizationId, "xmpp", "localhost", null, cbh);
        } catch (SaslException e) {
            throw new org.apache.harmony.javax.security.sasl.SaslException(e.getMessage(), e);
        }
        if (real == null) {
            throw new org.apache.harmony.javax.security.sasl.SaslException("PLAIN is not available");
        }
    }

    @Override
    public String getMechanismName() {
        return real.getMechanismName();
    }

    @Override
    public boolean hasInitialResponse() {
        return real.hasInitialResponse();
    }

    @Override
    public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
        return real.evaluateChallenge(challenge);
    }

    @Override
    public boolean isComplete() {
        return real.isComplete();
    }

    @Override
    public byte[] unwrap(byte[] incoming, int offset, int len) throws SaslException {
        return real.unwrap(incoming, offset, len);
    }

    @Override
    public byte[] wrap(byte[] outgoing, int offset, int len) throws SaslException {
        return real.wrap(outgoing, offset, len);
    }

    @Override
    public Object getNegotiatedProperty(String propName) {
        return real.getNegotiatedProperty(propName);
    }

    @Override
    public void dispose() throws SaslException {
        real.dispose();
    }
}
