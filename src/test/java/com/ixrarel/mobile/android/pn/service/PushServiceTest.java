package com.ixrarel.mobile.android.pn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixrarel.mobile.android.common.prefs.AppPreferences;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.mobile.android.config.redirect.NotificationRedirect;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.XmppStandIn;

/** The push service: it logs in to the push server, keeps the connection alive, and reconnects when it drops. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void keepsTheConnectionAliveAndReconnectsWhenItIsLost() throws Exception {
        XmppStandIn server = XmppStandIn.start();
        server.addAccount("frank@push.test", "hash-f");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the push user and the push settings, as login and the push settings sync store them
        LoginInfo user = new LoginInfo();
        user.jid = "frank@push.test";
        user.pswdHash = "hash-f";
        user.savePswd = true;
        new AppPreferences(app, Context.MODE_MULTI_PROCESS)
                .putString("MS_LoginInfo_ForPushService", JsonHelper.getMapper().toJson(user));
        UserPreferences settings = new UserPreferences(app, Context.MODE_MULTI_PROCESS, user.jid + ".db");
        settings.putString("MU_Config_Insert_7", "1");
        settings.putString("MU_Config_Insert_8", "1");
        settings.putString("MU_Config_Insert_9", server.host() + ":" + server.port());

        Robolectric.buildService(NotificationService.class).create();

        assertTrue("logged in", waitFor(10000, () -> server.isOnline("frank@push.test")));
        assertTrue("keep-alive alarm set", waitFor(5000,
                () -> shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null));

        app.sendBroadcast(new Intent("com.ixrarel.pn.KeepAlivenReceiver"));
        assertTrue("keep-alive sent", waitFor(5000, () -> server.keepAlives("frank@push.test") >= 1));

        server.dropConnections();
        assertTrue("reconnected", waitFor(30000,
                () -> server.logins("frank@push.test") == 2 && server.isOnline("frank@push.test")));
        assertEquals(2, server.logins("frank@push.test"));
    }

    @Test
    public void dropsTheConnectionWhenTheNetworkGoesAndLogsInAgainWhenItComesBack() throws Exception {
        XmppStandIn server = XmppStandIn.start();
        server.addAccount("ivan@push.test", "hash-i");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginInfo user = new LoginInfo();
        user.jid = "ivan@push.test";
        user.pswdHash = "hash-i";
        new AppPreferences(app, Context.MODE_MULTI_PROCESS)
                .putString("MS_LoginInfo_ForPushService", JsonHelper.getMapper().toJson(user));
        new UserPreferences(app, Context.MODE_MULTI_PROCESS, user.jid + ".db")
                .putString("MU_Config_Insert_9", server.host() + ":" + server.port());
        Robolectric.buildService(NotificationService.class).create();
        assertTrue("logged in", waitFor(10000, () -> server.isOnline("ivan@push.test")));

        // the network goes: the connectivity receiver drops the push connection
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("disconnected", waitFor(10000, () -> !server.isOnline("ivan@push.test")));

        // it comes back: the receiver connects and logs in again
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("reconnected", waitFor(30000,
                () -> server.logins("ivan@push.test") == 2 && server.isOnline("ivan@push.test")));
    }

    @Test
    public void aPushedNotificationIsHandedToTheNotificationReceiver() throws Exception {
        XmppStandIn server = XmppStandIn.start();
        server.addAccount("grace@push.test", "hash-g");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginInfo user = new LoginInfo();
        user.jid = "grace@push.test";
        user.pswdHash = "hash-g";
        new AppPreferences(app, Context.MODE_MULTI_PROCESS)
                .putString("MS_LoginInfo_ForPushService", JsonHelper.getMapper().toJson(user));
        new UserPreferences(app, Context.MODE_MULTI_PROCESS, user.jid + ".db")
                .putString("MU_Config_Insert_9", server.host() + ":" + server.port());
        Robolectric.buildService(NotificationService.class).create();
        assertTrue("logged in", waitFor(10000, () -> server.isOnline("grace@push.test")));

        assertTrue(server.push("grace@push.test", "n-7", "mgapn", "Approval", "Leave request approved",
                "app://worklog", "https://host.test/approve/7", "id=7"));

        assertTrue("broadcast", waitFor(5000, () -> notificationBroadcast(app) != null));
        Intent sent = notificationBroadcast(app);
        assertEquals("n-7", sent.getStringExtra("NOTIFICATION_ID"));
        assertEquals("Approval", sent.getStringExtra("NOTIFICATION_TITLE"));
        assertEquals("Leave request approved", sent.getStringExtra("NOTIFICATION_MESSAGE"));
        assertEquals("app://worklog", sent.getStringExtra("NOTIFICATION_URI"));
        NotificationRedirect redirect = sent.getParcelableExtra("NOTIFICATION_REDIRECT");
        assertEquals("https://host.test/approve/7", redirect.url);
        assertEquals("id=7", redirect.attr);
    }

    private static Intent notificationBroadcast(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.ixrarel.pn.NotificationReceiver".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
