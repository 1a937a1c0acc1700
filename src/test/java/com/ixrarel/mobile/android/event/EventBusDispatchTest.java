package com.ixrarel.mobile.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import control.EBEventBus;
import control.annotation.Subcriber;
import eb.eventbus.EventBusException;
import eb.eventbus.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules by which the app's EventBus reaches the subscribers of every screen: tag, type and thread. */
@RunWith(RobolectricTestRunner.class)
public class EventBusDispatchTest {

    public static class Screen {
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile Thread mainThreadCall;
        volatile Thread backgroundCall;
        final CountDownLatch background = new CountDownLatch(1);

        @Subcriber(tag = "event_mainmsg_change_update", threadMode = ThreadMode.MainThread)
        public void onText(String text) {
            seen.add("text:" + text);
            mainThreadCall = Thread.currentThread();
        }

        @Subcriber(tag = "event_mainmsg_change_update", threadMode = ThreadMode.MainThread)
        public void onCount(Integer count) {
            seen.add("count:" + count);
        }

        @Subcriber(tag = "task_download_key", threadMode = ThreadMode.BackgroundThread)
        public void onTask(Object task) {
            backgroundCall = Thread.currentThread();
            background.countDown();
        }
    }

    @Test
    public void deliversByTagAndTypeOnTheNamedThread() throws Exception {
        EBEventBus bus = EBEventBus.createEventBus(true);
        EventBus.getInstance().setEventBus(bus);
        Screen screen = new Screen();
        bus.register(screen);

        EventBus.getInstance().post("hello", "event_mainmsg_change_update");
        EventBus.getInstance().post(3, "event_mainmsg_change_update");
        EventBus.getInstance().post("ignored", "other_tag");
        assertEquals(List.of("text:hello", "count:3"), screen.seen);

        Thread poster = new Thread(() -> EventBus.getInstance().post("from worker", "event_mainmsg_change_update"));
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("text:from worker", screen.seen.get(2));
        assertSame(Looper.getMainLooper().getThread(), screen.mainThreadCall);

        EventBus.getInstance().post(new Object(), "task_download_key");
        assertTrue(screen.background.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), screen.backgroundCall);

        bus.unregister(screen);
        EventBus.getInstance().post("after", "event_mainmsg_change_update");
        assertEquals(3, screen.seen.size());
    }

    @Test(expected = EventBusException.class)
    public void registeringTwiceIsRefused() {
        EBEventBus bus = EBEventBus.createEventBus(true);
        Screen screen = new Screen();
        bus.register(screen);
        bus.register(screen);
    }
}
