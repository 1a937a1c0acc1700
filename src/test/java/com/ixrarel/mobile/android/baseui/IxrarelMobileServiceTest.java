package com.ixrarel.mobile.android.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/**
 * The keep-alive service that the launcher starts, as the manifest registers it: it holds the
 * foreground under id 1001 and starts its helper, which takes the same id, removes the
 * notification again and stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class IxrarelMobileServiceTest {

    @Test
    public void holdsTheForegroundAndItsHelperRemovesTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        IxrarelMobileService service = Robolectric.buildService(IxrarelMobileService.class)
            .create().startCommand(0, 1).get();
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());

        Intent helperIntent = shadowOf(app).getNextStartedService();
        assertNotNull(helperIntent);
        assertEquals(IxrarelMobileService.IxrarelMainServiceInnerService.class.getName(),
            helperIntent.getComponent().getClassName());

        IxrarelMobileService.IxrarelMainServiceInnerService helper =
            Robolectric.buildService(IxrarelMobileService.IxrarelMainServiceInnerService.class, helperIntent)
                .create().startCommand(0, 1).get();
        ShadowService helperShadow = shadowOf(helper);
        assertEquals(1001, helperShadow.getLastForegroundNotificationId());
        assertTrue(helperShadow.isForegroundStopped());
        assertTrue(helperShadow.getNotificationShouldRemoved());
        assertTrue(helperShadow.isStoppedBySelf());
    }

    @Test
    public void itsForegroundNotificationHasAChannel() {
        // from Android O on, the system rejects a foreground notification without a channel
        IxrarelMobileService service = Robolectric.buildService(IxrarelMobileService.class)
            .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertNotNull(notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
