package com.ixrarel.mobile.android.push.jingoalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.push.receiver.PushNotifier;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;
import com.ixrarel.push.util.BroadcastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push of the app's own channel, broadcast as the message system's client does, becomes a notification; its tap
 * goes through PushNotificationClickReceiver to the screen the push names.
 */
@RunWith(RobolectricTestRunner.class)
public class IxrarelPushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new process: the notifier is one per process and keeps its Application, and no login or main frame is left
     * from the tests before in the JVM.
     */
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

    /** Tapping the notification and returning the screen it opened. */
    private Intent pushAndTap(String json) throws Exception {
        Intent push = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        push.putExtra("push_client_type", 5);
        push.putExtra("msg_content", json);
        push.putExtra("message_type", "message");
        BroadcastHelper.broadcastToReceivers(app, push);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Anna asks for Friday off", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theTapOpensTheAppWithThePush() throws Exception {
        Intent opened = pushAndTap("{\"Title\":\"Leave request\",\"Content\":\"Anna asks for Friday off\",\"MsgId\":\"m-17\"}");

        assertEquals(LoginShow.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("Push_Msg", false));
        assertEquals("Leave request", opened.getStringExtra("NOTIFICATION_TITLE"));
        assertEquals("Anna asks for Friday off", opened.getStringExtra("NOTIFICATION_MESSAGE"));
    }

    /** While the main frame runs, the tap opens the screen of the push's redirect: here a system notice by its id. */
    @Test
    public void withTheMainFrameRunningTheTapOpensTheRedirect() throws Exception {
        AppState.paused = true;
        Intent opened = pushAndTap("{\"Title\":\"Notice\",\"Content\":\"Anna asks for Friday off\",\"MsgId\":\"m-18\","
                + "\"redirect\":{\"url\":\"native://sysmsg/info?id=42\"}}");

        assertEquals(SysInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals("sysmsg", opened.getStringExtra("router_modeulid"));
        assertEquals("42", opened.getStringExtra("id"));
    }
}
