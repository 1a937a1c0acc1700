package auth.sasl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the XMPP login picks a SASL mechanism from the server's list. */
@RunWith(RobolectricTestRunner.class)
public class SaslMechanismSelectorTest {

    private final CallbackHandler credentials = (Callback[] callbacks) -> {
        for (Callback c : callbacks) {
            if (c instanceof NameCallback) {
                ((NameCallback) c).setName("carol");
            } else if (c instanceof PasswordCallback) {
                ((PasswordCallback) c).setPassword("pw".toCharArray());
            }
        }
    };

    @Test
    public void firstKnownMechanismInTheServersOrderIsUsed() throws Exception {
        SaslClient plain = SaslMechanismSelector.createClient(new String[] {"X-OTHER", "PLAIN", "DIGEST-MD5"}, null,
                "xmpp", "push.test", null, credentials);
        assertEquals("PLAIN", plain.getMechanismName());
        assertArrayEquals("\0carol\0pw".getBytes(StandardCharsets.UTF_8), plain.evaluateChallenge(new byte[0]));

        SaslClient digest = SaslMechanismSelector.createClient(new String[] {"DIGEST-MD5", "PLAIN"}, null, "xmpp",
                "push.test", null, credentials);
        assertEquals("DIGEST-MD5", digest.getMechanismName());
    }

    @Test
    public void noCommonMechanismGivesNoClient() throws Exception {
        assertNull(SaslMechanismSelector.createClient(new String[] {"SCRAM-SHA-1"}, null, "xmpp", "push.test", null,
                credentials));
        assertNull(SaslMechanismSelector.createClient(new String[0], null, "xmpp", "push.test", null, credentials));
    }

    @Test(expected = NullPointerException.class)
    public void missingMechanismListIsRejected() throws Exception {
        SaslMechanismSelector.createClient(null, null, "xmpp", "push.test", null, credentials);
    }
}
