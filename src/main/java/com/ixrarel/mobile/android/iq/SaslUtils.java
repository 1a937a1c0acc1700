package com.ixrarel.mobile.android.iq;

import android.util.Base64;

import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

import auth.sasl.SaslMechanismSelector;

/**
 * Answers the server's SASL challenges (DIGEST-MD5, as auth/sasl selects it): one client per
 * exchange, made at its first challenge and dropped when it completes.
 */
final class SaslUtils {
    private static SaslClient client = null;

    /** The base64 response to a base64 challenge. */
    static synchronized String encodeResponse(String challenge, CallbackHandler callback) throws Exception {
        if (client == null || client.isComplete()) {
            client = SaslMechanismSelector.createClient(new String[]{"DIGEST-MD5"}, null, "xmpp",
                    ClientState.serverName, null, callback);
        }
        byte[] data = challenge == null ? new byte[0] : Base64.decode(challenge, Base64.NO_WRAP);
        byte[] response = client.evaluateChallenge(data);
        return response == null ? "" : Base64.encodeToString(response, Base64.NO_WRAP);
    }
}
