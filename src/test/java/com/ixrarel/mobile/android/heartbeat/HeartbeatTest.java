package com.ixrarel.mobile.android.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.start.TypedLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.XmppStandIn;

/**
 * The chat connection kept after the typed login: its ping task's tick sends a ping that the chat server (the XMPP
 * stand-in) answers, and a connection the server drops is logged in again.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    private static final String JID = "1001@2001/mga";
    private XmppStandIn chat;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    // the clock of the ping task (made on the chat connection's reader thread when the session starts)
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        TypedLogin.standIns();
        chat = XmppStandIn.running();
        RxJavaHooks.setOnComputationScheduler(s -> "xmpp-reader".equals(Thread.currentThread().getName()) ? clock : s);
    }

    @After
    public void tearDown() {
        chat.answerPings(true);
        RxJavaHooks.setOnComputationScheduler(null);
        TypedLogin.logout(opened);
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The session is up and its ping task (started with it) is scheduled on the clock. */
    private static boolean pinging() throws InterruptedException {
        boolean up = waitFor(() -> ClientState.state == 4 && ClientState.connected);
        Thread.sleep(200);
        return up;
    }

    private int sessions() {
        int n = 0;
        for (String jid : chat.chatSessions()) {
            if (JID.equals(jid)) {
                n++;
            }
        }
        return n;
    }

    /** The typed login of the stand-in's account, until its chat session is up and pinging. */
    private void login(int before) throws Exception {
        opened.add(TypedLogin.as("demo", "demo1234"));
        assertTrue("no chat session", waitFor(() -> sessions() == before + 1));
        assertTrue(pinging());
    }

    /**
     * One login (the screens keep the session statically): the tick's ping, answered pings keeping the session,
     * unanswered ones ending it and a dropped connection, each followed by a new login.
     */
    @Test
    public void pingsKeepTheChatConnectionAndALostOneIsLoggedInAgain() throws Exception {
        int before = sessions();
        login(before);
        int pings = chat.pings("1001@2001");
        long interval = PingTask.PING_INTERVAL;

        // each tick pings; an answered ping leaves none unanswered, and the session is kept
        for (int i = 1; i <= 3; i++) {
            final int sent = pings + i;
            clock.advanceTimeBy(interval, TimeUnit.SECONDS);
            assertTrue("no ping at the tick", waitFor(() -> chat.pings("1001@2001") == sent && ClientState.errorCount == 0));
        }
        assertEquals(before + 1, sessions());

        // unanswered: as many as the protocol allows (ProtocolConfig.CURRENT_VERSION, 2 on TCP), then once the ping
        // interval (ClientState.pingInterval) has passed the next tick drops the connection and the login is made again
        chat.answerPings(false);
        clock.advanceTimeBy(interval, TimeUnit.SECONDS);
        clock.advanceTimeBy(interval, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> chat.pings("1001@2001") == pings + 5));
        clock.advanceTimeBy(interval, TimeUnit.SECONDS);
        assertEquals("dropped before the ping interval", before + 1, sessions());
        Thread.sleep(ClientState.pingInterval);
        clock.advanceTimeBy(interval, TimeUnit.SECONDS);
        assertTrue("not logged in again after the unanswered pings", waitFor(() -> sessions() == before + 2));
        chat.answerPings(true);
        assertTrue(pinging());

        // a connection the server drops is logged in again, and the new session's tick pings
        chat.dropConnections();
        assertTrue("not logged in again after the drop", waitFor(() -> sessions() == before + 3));
        assertTrue(pinging());
        int now = chat.pings("1001@2001");
        clock.advanceTimeBy(interval, TimeUnit.SECONDS);
        assertTrue("no ping after the reconnect", waitFor(() -> chat.pings("1001@2001") == now + 1));
    }
}
