package com.ixrarel.mobile.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.XmppStandIn;

/**
 * The chat's login on the XMPP connection (MessageManager.open and login, as LoginController does on a WiFi network):
 * the stream's features start TLS, the account server's access token logs in, the resource is bound and the session
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    private final LogContext log = Logger.createContext("EIM", "test", true);
    private XmppStandIn server;
    private MessageManager messages;
    private LoginInfo login;

    @Before
    public void open() {
        server = XmppStandIn.start();
        login = new LoginInfo();
        login.jid = "u5@c9";
        login.account = "u5";
        login.resource = "mga";
        login.tcpHost = server.host();
        login.tcpPort = server.port();
        UserSession.getInstance().setCurrentAccount(login);
        messages = MessageManager.getInstance(null, null);
        messages.open(log, login, (byte) 1, (byte) 2, null, 0);
    }

    @After
    public void close() {
        if (ClientState.connectorA != null) {
            ClientState.connectorA.cancelAuthTimer();
        }
        messages.close(log);
        UserSession.getInstance().reset();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void theAccessTokenLogsInOverTlsAndTheSessionStarts() throws Exception {
        UserSession.getInstance().tokenHolder.setAccessToken("at-u5-1", System.currentTimeMillis() + 3600000L);
        server.addChatToken("at-u5-1", "u5@c9");

        assertEquals(0, messages.login(log));

        assertTrue("no session started", waitFor(() -> server.chatSessions().contains("u5@c9/mga")));
    }
}
