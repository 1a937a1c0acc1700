package org.apache.harmony.javax.security.sasl;

import javax.security.sasl.SaslException;

/**
 * The XMPP library's SASL client type (Apache Harmony's javax.security.sasl.SaslClient): the JDK's SaslClient,
 * which does the work.
 */
public interface SaslClient extends javax.security.sasl.SaslClient {

    /** The JDK's client as this type. */
    static SaslClient of(final javax.security.sasl.SaslClient real) {
        if (real == null) {
            return null;
        }
        return new SaslClient() {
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
        };
    }
}
