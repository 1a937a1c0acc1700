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
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ralmetro.service.PollingService;
import com.ralmetro.util.TimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The attendance polling broadcast restarts the polling service for the saved attendance login. */
@RunWith(RobolectricTestRunner.class)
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
    public void restartsPollingForTheSavedLogin() throws Exception {
        // the URL settings, as the application loads them at its start (they name the stand-in's address)
        UrlConfigManager.getInstance().init(app, true);
        AttendancePrefs.setTimeInterval(app, 60);
        AttendancePrefs.setPollingServiceStopped(app, false);
        AttendancePrefs.saveAttendanceInitInfo(app, "tok", "http://127.0.0.1:18480/",
                TimeFormatter.xorEncode("anna@corp.test"), TimeFormatter.xorEncode("Anna"),
                TimeFormatter.xorEncode("anna"), TimeFormatter.xorEncode("secret"), "dev-1");

        poll();

        assertEquals("anna@corp.test", AttendanceUtils.currentUserId);
        assertNotNull(AttendanceUtils.settings);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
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
