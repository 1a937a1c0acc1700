package com.ralmetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrarel.attendance2.AttendanceEventPoster;

import control.EBEventBus;
import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The location report countdown service, started as the manifest registers it, posts the seconds left each second. */
@RunWith(RobolectricTestRunner.class)
public class LocationArrTimeClockTest {

    public static class Listener {
        final List<Integer> seconds = new CopyOnWriteArrayList<>();
        final CountDownLatch twoTicks = new CountDownLatch(2);

        @Subcriber(tag = "ad_uisetlocationarrtimeclock", threadMode = ThreadMode.Async)
        public void onTick(Integer left) {
            seconds.add(left);
            twoTicks.countDown();
        }
    }

    @Test
    public void countsDownFromSixtyOnTheAttendanceBus() throws Exception {
        EBEventBus bus = AttendanceEventPoster.getEventBus();
        Listener listener = new Listener();
        bus.register(listener);
        ServiceController<LocationArrTimeClock> service = Robolectric.buildService(LocationArrTimeClock.class).create();
        try {
            assertTrue(listener.twoTicks.await(5, TimeUnit.SECONDS));
        } finally {
            service.destroy();
            bus.unregister(listener);
        }
        assertEquals(Integer.valueOf(60), listener.seconds.get(0));
        assertEquals(Integer.valueOf(59), listener.seconds.get(1));
    }
}
