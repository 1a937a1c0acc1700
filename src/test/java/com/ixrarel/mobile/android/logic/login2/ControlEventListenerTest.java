package com.ixrarel.mobile.android.logic.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.eventqueue.EventQueue;
import com.ixrarel.mobile.android.logic.login2.ControlRequest.RequestType;
import com.ixrarel.mobile.android.logic.login2.ControlRequest.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A failed login request that LoginController queues (event 28832) reaches the screens as status event 4 whose
 * second argument is the reason the login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlEventListenerTest {

    private final LinkedBlockingQueue<Object[]> shown = new LinkedBlockingQueue<>();

    private int reasonShownFor(EventQueue queue, RequestType type, int serverCode) throws InterruptedException {
        ControlRequest failed = new ControlRequest(type, Route.JANUS_TYPE, serverCode, null);
        queue.enqueue((short) 28832, failed, 0, 0, null);
        Object[] event = shown.poll(5, TimeUnit.SECONDS);
        assertEquals((short) 4, event[0]);
        assertSame(failed, event[1]);
        return (Integer) event[3];
    }

    @Test
    public void mapsTheServersCodesToTheLoginScreensReasons() throws Exception {
        EventBus.init((event, source, arg1, arg2, extra) -> shown.add(new Object[] {event, source, arg1, arg2}));
        EventQueue queue = new EventQueue();
        queue.addListener(new ControlEventListener(null, null));

        assertEquals(15, reasonShownFor(queue, RequestType.TYPE_GRANTOAUTHTOKEN, 500500));
        assertEquals(7, reasonShownFor(queue, RequestType.TYPE_VERIFYACCOUNT, 500504));
        assertEquals(5, reasonShownFor(queue, RequestType.TYPE_VERIFYACCOUNT, 779012));
        assertEquals(4, reasonShownFor(queue, RequestType.TYPE_SWITCH_SUB_ACCCOUNT, 500518));
        assertEquals(1, reasonShownFor(queue, RequestType.TYPE_VERIFYACCOUNT, 770009));
        assertEquals(6, reasonShownFor(queue, RequestType.TYPE_VERIFYACCOUNT, 779011));
        assertEquals(9, reasonShownFor(queue, RequestType.TYPE_VERIFYACCOUNT, 100001));
        // the main control's failure is always the general reason, whatever its code
        assertEquals(9, reasonShownFor(queue, RequestType.TYPE_MAINCONTROL, 500504));
        queue.dispose();
    }
}
