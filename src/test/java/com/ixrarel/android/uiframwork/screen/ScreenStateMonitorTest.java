package com.ixrarel.android.uiframwork.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen state that BaseActivity.onResume reads (1: the screen went off, so coming back counts as an
 * activation): MainFrame registers the monitor when it starts and unregisters it when it ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenStateMonitorTest {

    @Test
    public void theScreensBroadcastsSetTheStateOnlyWhileRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStateMonitor.instance = null;
        ScreenStateMonitor monitor = ScreenStateMonitor.getInstance(app);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, monitor.getScreenState());

        monitor.register();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, monitor.getScreenState());
        // unlocking keeps the state; the screen coming on sets it
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, monitor.getScreenState());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, monitor.getScreenState());

        monitor.unregister();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, monitor.getScreenState());
    }
}
