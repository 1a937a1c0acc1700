package com.ixrarel.mobile.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.logic.upgrade.model.UpgradeResult;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.RequestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IQ layer's events as the started Application joins them: through the event queue to the facade (the UI
 * handler's side) and to the logic's listeners on the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class EventQueueWiringTest {

    @Test
    public void anUpgradeAnswerReachesTheUiAndTheVersionCheck() throws Exception {
        final List<Object[]> heard = new CopyOnWriteArrayList<Object[]>();
        IxrarelService.getInstance().addListener((event, source, arg1, arg2, extra) ->
                heard.add(new Object[] {event, arg1, arg2, extra}));
        UpgradeResult answer = new UpgradeResult();
        answer.upgradeFlag = 2;

        // as the IQ handler of the upgrade check reports its answer
        ClientState.dispatchEvent((short) 8218, null, 0, 0, answer);

        Object[] raw = waitFor(heard, (short) 8218);
        Object[] checked = waitFor(heard, (short) 9);
        // the UI side hears the IQ event itself, and the version check's outcome (ChannelEventListener -> VersionChecker)
        assertTrue(raw[3] == answer);
        assertEquals(0, checked[2]);
        assertEquals(2, ((RequestInfo) checked[3]).retryCount);
    }

    private static Object[] waitFor(List<Object[]> heard, short event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Object[] e : heard) {
                if (((Short) e[0]) == event) {
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("event " + event + " never reached the facade's listeners");
    }
}
