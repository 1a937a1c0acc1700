package com.ixrarel.rouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.push.service.IxrarelMsgSystemService;
import com.ixrarel.rouse.accountsync.SyncService;
import com.ixrarel.rouse.umeng.RecvPingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wake-up: a push "ping" and the account sync start the message service of the Ixrarel channel. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UrlConfigManager.getInstance().init(app, true);
        PushChannelManager.setPrivatizationEnabled(app, true);
    }

    private String nextStartedService() {
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void pingAndSyncStartTheMessageServiceOnlyForAPing() {
        PushChannelManager.setGetuiEnabled(app, false);
        PushChannelManager.register(app);
        assertEquals(IxrarelMsgSystemService.class.getName(), nextStartedService());

        Robolectric.buildService(RecvPingService.class, new Intent().putExtra("body", "hello")).create().startCommand(0, 1);
        assertNull(nextStartedService());
        Robolectric.buildService(RecvPingService.class, new Intent().putExtra("body", "ping")).create().startCommand(0, 2);
        assertEquals(IxrarelMsgSystemService.class.getName(), nextStartedService());

        Robolectric.buildService(SyncService.class).create();
        assertEquals(IxrarelMsgSystemService.class.getName(), nextStartedService());
    }

    @Test
    public void getuiUnderPrivatizationAddsTheSyncAccount() {
        PushChannelManager.setGetuiEnabled(app, true);
        PushChannelManager.register(app);

        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName() + ".syncadapter.account");
        assertEquals(1, accounts.length);
    }
}
