package com.ixrarel.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.push.receiver.PushNotifier;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;
import com.ixrarel.push.activity.HuaweiPushDisposeActivity;
import com.ixrarel.push.channel.PushChannelManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * A vendor channel's notification, shown by the vendor's SDK, tapped: the SDK's broadcast reaches the app's push
 * receivers as a message, and the screen the push names opens through PushNotificationClickReceiver (no second
 * notification). GeTui's pass-through data, forwarded under the same client type as Huawei's tap, becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushClickTest {

    private static final String PUSH = "<notification><id>n-5</id><title>Notice</title><message>Office closed Friday</message>"
            + "<redirect><url>native://sysmsg/info?id=42</url></redirect></notification>";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Field notifier = PushNotifier.class.getDeclaredField("instance");
        notifier.setAccessible(true);
        notifier.set(null, null);
        UserSession.getInstance().reset();
        AppState.paused = false;
    }

    @After
    public void tearDown() {
        AppState.paused = false;
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void tappedXiaomiNotificationOpensTheLauncherWithThePush() {
        MiPushMessage message = new MiPushMessage();
        message.setContent(PUSH);
        message.setNotified(true);
        Intent sdk = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        sdk.putExtra("key_message", message);
        app.sendBroadcast(sdk);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginShow.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("Push_Msg", false));
        assertEquals("n-5", opened.getStringExtra("NOTIFICATION_ID"));
        assertEquals("Office closed Friday", opened.getStringExtra("NOTIFICATION_MESSAGE"));
        assertEquals(0, notifications());
    }

    /** On a Huawei ROM (a public deployment: the Huawei channel) the notification's tap opens HuaweiPushDisposeActivity; with the main frame up, the redirect opens. */
    @Test
    public void tappedHuaweiNotificationOpensTheRedirect() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        PushChannelManager.setPrivatizationEnabled(app, false);
        AppState.paused = true;
        Robolectric.buildActivity(HuaweiPushDisposeActivity.class,
                new Intent(app, HuaweiPushDisposeActivity.class).putExtra("message", PUSH)).create();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SysInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("id"));
        assertEquals(0, notifications());
    }

    @Test
    public void getuiPassThroughBecomesANotification() {
        PushChannelManager.setPrivatizationEnabled(app, false);
        PushChannelManager.setGetuiEnabled(app, true);
        Intent sdk = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
        sdk.putExtra("action", 10001);
        sdk.putExtra("payload", PUSH.getBytes());
        app.sendBroadcast(sdk);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, notifications());
        assertNull(shadowOf(app).getNextStartedActivity());
        PushChannelManager.setGetuiEnabled(app, false);
    }
}
