package com.ixrarel.mobile.android.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.mobile.android.common.prefs.AppPreferences;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pn.push.PushState;
import com.ixrarel.mobile.android.pn.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the push broadcast starts or stops the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushBroadCastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void storePushUser(String viewType, String mediaType) {
        storePushUser("henry@push.test", viewType, mediaType);
    }

    private void storePushUser(String jid, String viewType, String mediaType) {
        LoginInfo user = new LoginInfo();
        user.jid = jid;
        user.pswdHash = "hash-h";
        user.savePswd = true;
        new AppPreferences(app, Context.MODE_MULTI_PROCESS)
                .putString("MS_LoginInfo_ForPushService", JsonHelper.getMapper().toJson(user));
        UserPreferences settings = new UserPreferences(app, Context.MODE_MULTI_PROCESS, user.jid + ".db");
        settings.putString("MU_Config_Insert_7", mediaType);
        settings.putString("MU_Config_Insert_8", viewType);
        settings.putString("MU_Config_Insert_9", "127.0.0.1:5222");
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsThePushServiceForAUserWithPushOn() {
        storePushUser("1", "1");

        broadcast(new Intent("ixrarel.mobile.pn.PushBroadcastReceiver"));

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void stopsThePushServiceWithoutAPushUser() {
        broadcast(new Intent("ixrarel.mobile.pn.PushBroadcastReceiver"));

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stopsThePushServiceWhenPushIsOffOrAskedToStop() {
        // as the push settings command turns push off: stored "0" and the switch cleared
        storePushUser("0", "1");
        AppUtils.viewType = 0;
        try {
            broadcast(new Intent("ixrarel.mobile.pn.PushBroadcastReceiver"));
        } finally {
            AppUtils.viewType = 1;
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(app).getNextStoppedService());

        storePushUser("1", "1");

        broadcast(new Intent("ixrarel.mobile.pn.PushBroadcastReceiver").putExtra("SERVICE_STATUS_FLAG", false));
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void anotherUserStopsThePushServiceAndLeavesTheStartToTheDelayedRestart() {
        PushState.setLoginUser(null);
        storePushUser("1", "1");
        broadcast(new Intent("ixrarel.mobile.pn.PushBroadcastReceiver"));
        assertNotNull(shadowOf(app).getNextStartedService());

        storePushUser("ivy@push.test", "1", "1");
        broadcast(new Intent("ixrarel.mobile.pn.PushBroadcastReceiver"));

        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
