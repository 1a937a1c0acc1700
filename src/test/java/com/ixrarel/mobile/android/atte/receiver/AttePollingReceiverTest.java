package com.ixrarel.mobile.android.atte.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.attendance2.AttendancePrefs;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ralmetro.service.PollingService;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The attendance polling broadcast restarts the polling service for the attendance login that a typed login kept. */
@RunWith(RobolectricTestRunner.class)
// the login first: the app's services keep the first Application of the JVM
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AttePollingReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void noAttendanceSession() {
        AttendanceUtils.settings = null;
    }

    private void poll() {
        app.sendBroadcast(new Intent("ixrarel.mobile.atte.AtteBroadcastReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restartsPollingForTheLoginKeptAfterARestart() throws Exception {
        // a typed login keeps the attendance's login; the process then restarts (its session gone) with the
        // track's polling on, as the rule's interval left it
        TypedLogin.as("lena", "lena2468");
        TypedLogin.logout();
        AttendanceUtils.settings = null;
        AttendanceUtils.currentUserId = null;
        AttendancePrefs.setTimeInterval(app, 60);
        AttendancePrefs.setPollingServiceStopped(app, false);

        poll();

        assertEquals("1005@2001", AttendanceUtils.currentUserId);
        assertNotNull(AttendanceUtils.settings);
        Intent started = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            started = PollingService.class.getName().equals(next.getComponent().getClassName()) ? next : started;
        }
        assertNotNull(started);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(60000L, shadowOf(alarms).getNextScheduledAlarm().interval);
    }

    @Test
    public void startsNothingWithoutASavedLogin() {
        AttendancePrefs.setTimeInterval(app, 60);
        AttendancePrefs.setPollingServiceStopped(app, false);

        poll();

        assertNull(AttendanceUtils.settings);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
