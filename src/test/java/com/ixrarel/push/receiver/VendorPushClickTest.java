package com.ixrarel.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;
import com.ixrarel.push.activity.HuaweiPushDisposeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A vendor channel's notification, shown by the vendor's SDK, tapped after the typed login (the main frame up, the
 * shipped URL settings in force): the SDK's hand-over (Huawei's screen with the message, Xiaomi's broadcast, GeTui's
 * data) reaches the app's push receivers as a tap, and the screen that the push names opens through
 * PushNotificationClickReceiver, with no second notification.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushClickTest {

    private static String push(String id, int info) {
        return "<notification><id>" + id + "</id><title>Notice</title><message>Office closed Friday</message>"
                + "<redirect><url>native://sysmsg/info?id=" + info + "</url></redirect></notification>";
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /** The system-message screen that the tap opened, for that message's id. */
    private static void opened(String info) throws InterruptedException {
        Intent opened = TypedLogin.next(SysInfo.class, 5);
        assertNotNull("the tap opened no screen", opened);
        assertEquals(info, opened.getStringExtra("id"));
    }

    @Test
    public void tappedVendorNotificationsOpenTheirScreen() throws Exception {
        TypedLogin.as("otto", "otto1357");
        int shown = notifications();

        // Huawei's SDK opens the app's screen with the tapped notification's message
        Robolectric.buildActivity(HuaweiPushDisposeActivity.class,
                new Intent(app, HuaweiPushDisposeActivity.class).putExtra("message", push("n-5", 42))).create();
        opened("42");

        // Xiaomi's SDK broadcasts the tapped message
        MiPushMessage message = new MiPushMessage();
        message.setContent(push("n-6", 43));
        message.setNotified(true);
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("key_message", message));
        shadowOf(Looper.getMainLooper()).idle();
        opened("43");

        // GeTui's SDK hands its data over as Huawei's screen does
        app.sendBroadcast(new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", push("n-7", 44).getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        opened("44");
        assertEquals(shown, notifications());
    }

    @After
    public void forgetTheSignedInUser() {
        TypedLogin.logout();
    }
}
