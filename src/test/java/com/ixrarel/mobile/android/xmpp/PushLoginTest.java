package com.ixrarel.mobile.android.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrarel.mobile.android.xmpp.auth.ReconnectableClient;

import org.c.a.d_2;
import org.c.a.v;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.XmppStandIn;

/** The push connection's login and keep-alive, through ReconnectableClient and SaslAuthenticator. */
@RunWith(RobolectricTestRunner.class)
public class PushLoginTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void logsInAndKeepsAlive() throws Exception {
        XmppStandIn server = XmppStandIn.start();
        server.addAccount("carol@push.test", "secret-hash");
        ReconnectableClient client = new ReconnectableClient(new d_2(server.host(), server.port()));
        client.connect();

        client.login("Carol@push.test", "secret-hash", "pns1", "mgapn");

        assertTrue(client.isAuthenticated());
        waitFor(() -> server.isOnline("carol@push.test"));
        assertTrue(server.isOnline("carol@push.test"));
        int before = server.keepAlives("carol@push.test");
        client.keepAlive();
        waitFor(() -> server.keepAlives("carol@push.test") > before);
        assertEquals(before + 1, server.keepAlives("carol@push.test"));
        client.shutdown();
    }

    @Test
    public void wrongPasswordIsRefusedAndLeavesTheClientLoggedOut() throws Exception {
        XmppStandIn server = XmppStandIn.start();
        server.addAccount("dave@push.test", "right");
        ReconnectableClient client = new ReconnectableClient(new d_2(server.host(), server.port()));
        client.connect();
        try {
            client.login("dave@push.test", "wrong", "pns1", "mgapn");
            fail("login with a wrong password must fail");
        } catch (v expected) {
            assertEquals("not-authorized", expected.getMessage());
        }
        assertFalse(client.isAuthenticated());
        assertFalse(server.isOnline("dave@push.test"));
        client.shutdown();
    }

    @Test(expected = IllegalStateException.class)
    public void loginBeforeConnectingIsRejected() throws Exception {
        new ReconnectableClient(new d_2("127.0.0.1", 1)).login("erin@push.test", "x", "pns1", "mgapn");
    }
}
