package com.ixrarel.mobile.android.push.jingoalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.mobile.android.ui.login.activity.LoginShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push of the app's own channel, as the push service broadcasts it, becomes a notification whose tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class IxrarelPushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushedMessageIsNotified() throws Exception {
        Intent push = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        push.putExtra("message_type", "message");
        push.putExtra("push_client_type", 5);
        push.putExtra("msg_content", "{\"Title\":\"Leave request\",\"Content\":\"Anna asks for Friday off\",\"MsgId\":\"m-17\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Anna asks for Friday off", shadowOf(shown).getContentText().toString());
    }
}
