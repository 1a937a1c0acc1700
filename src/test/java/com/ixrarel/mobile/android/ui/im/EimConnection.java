package com.ixrarel.mobile.android.ui.im;

import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.iq.XmppConnector;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.util.log.LogContext;

import org.robolectric.RuntimeEnvironment;

import standin.EimStandIn;

/**
 * The IM connection of a logged-in user, to the IM server's stand-in: the transport is opened as the login controller
 * opens it for TCP (MessageManager.open), its socket connected and its writer started as EimRequestSender.login does;
 * the TLS and SASL handshake is left out (the stand-in serves none), so the state is set as the session's result sets
 * it. close() closes the transport as a logout does.
 */
public final class EimConnection {

    private static final LogContext LOG = new LogContext("test", "eim", false);

    private EimConnection() {
    }

    public static EimStandIn open(LoginInfo login) throws InterruptedException {
        EimStandIn eim = EimStandIn.start();
        // the stand-in lives as long as the JVM: a test's await reads only what its own login sent
        eim.received.clear();
        login.tcpHost = eim.host();
        login.tcpPort = eim.port();
        login.loginType = 1;
        MessageManager manager = MessageManager.getInstance(null, null);
        manager.open(LOG, login, (byte) 1, (byte) 2, null, 0);
        ClientState.state = 2;
        if (ClientState.reconnector.connect(LOG) != 0) {
            throw new IllegalStateException("no connection to the IM stand-in");
        }
        ClientState.state = 3;
        ClientState.connectorA = new XmppConnector(LOG);
        ClientState.connectorA.start(RuntimeEnvironment.getApplication(), (byte) 0);
        ClientState.reconnector.setEnabled(true);
        // the server opens its stream first (the stream's reader takes it); the session's result follows
        long end = System.currentTimeMillis() + 3000;
        while (ClientState.serverAddress == null && ClientState.state == 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ClientState.state = 4;
        ClientState.loggedIn = true;
        return eim;
    }

    public static void close() {
        MessageManager.getInstance(null, null).close(LOG);
        ClientState.loggedIn = false;
    }
}
