package com.ixrarel.mobile.android.ui.im;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.util.log.LogContext;

import org.robolectric.shadows.ShadowLooper;

import standin.StartRoutes;
import standin.XmppStandIn;

/**
 * The chat session of a logged-in user, on the chat server that the login names (the XMPP stand-in): opened as the
 * login controller opens it for TCP (MessageManager.open and login: TLS, the account server's access token of the
 * stand-in's account switched to the test user's jid, bind, session), until the session is up. close() closes it as a logout does.
 */
public final class EimConnection {

    private static final LogContext LOG = new LogContext("test", "eim", false);

    private EimConnection() {
    }

    public static XmppStandIn open(LoginInfo login) throws InterruptedException {
        XmppStandIn chat = XmppStandIn.start();
        // the stand-in lives as long as the JVM: a test's await reads only what its own login sent
        chat.received.clear();
        login.tcpHost = chat.host();
        login.tcpPort = chat.port();
        login.loginType = 1;
        // an access token of the stand-in's account, as its account server issued it at the login, switched to the
        // company account of the test's user (its jid)
        String token = "at-chat-" + login.jid;
        StartRoutes.TOKENS.put(token, "demo");
        StartRoutes.SWITCHED.put(token, login.jid);
        UserSession.getInstance().tokenHolder.setAccessToken(token, System.currentTimeMillis() + 3600000L);
        MessageManager manager = MessageManager.getInstance(null, null);
        manager.open(LOG, login, (byte) 1, (byte) 2, null, 0);
        if (manager.login(LOG) != 0) {
            throw new IllegalStateException("no connection to the chat server");
        }
        for (int i = 0; i < 500 && ClientState.state != 4; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (ClientState.state != 4) {
            throw new IllegalStateException("no chat session");
        }
        return chat;
    }

    public static void close() {
        // the stream's features started the connector's handshake watchdog: it would end a later test's session
        if (ClientState.connectorA != null) {
            ClientState.connectorA.cancelAuthTimer();
        }
        MessageManager.getInstance(null, null).close(LOG);
        ClientState.loggedIn = false;
    }
}
