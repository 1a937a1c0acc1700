package org.apache.a.a.a.a;

import javax.security.sasl.Sasl;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslException;

import org.apache.harmony.javax.security.a.c_2;
import org.apache.harmony.javax.security.a.d_2;
import org.apache.harmony.javax.security.auth.a.b_2;

/**
 * The XMPP library's PLAIN SASL client (obfuscated name): hands on to the JDK's PLAIN client, which asks the
 * callback handler for the name and password.
 */
public class a_2 implements c_2 {

    private final SaslClient real;

    public a_2(String authorizationId, b_2 cbh) throws d_2 {
        try {
            real = Sasl.createSaslClient(new String[] {"PLAIN"}, authorizationId, "xmpp", "localhost", null, cbh);
        } catch (SaslException e) {
            throw new d_2(e.getMessage(), e);
        }
        if (real == null) {
            throw new d_2("PLAIN is not available");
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
