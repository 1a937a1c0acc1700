package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.MessageList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The main frame's messages tab shows the message list, which opens a single chat by its intent. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    private ActivityController<LoginShow> launcher;
    private ActivityController<MainFrame> main;

    /** The screens are closed and the login dropped, so that no later test meets them (MainFrame listens to static hubs). */
    @After
    public void logout() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (launcher != null && !launcher.get().isDestroyed()) {
            launcher.pause().stop().destroy();
        }
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
    }

    @Test
    public void messagesTabOpensASingleChat() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("warm_tip_key", Context.MODE_PRIVATE).edit().putBoolean("warm_tip_agree", true).commit();
        app.getSharedPreferences("login_guidepage", Context.MODE_PRIVATE).edit().putInt("loginshow_guidepage_key", 20).commit();
        // a saved login that logs in by itself (as the start's MainFrameTest), with the user's own contact
        LoginInfo saved = new LoginInfo();
        saved.loginName = "demo";
        saved.jid = "1001@2001";
        saved.loginId = "1001@2001";
        saved.loginType = 1;
        saved.lastLoginResult = 1;
        UserSession.getInstance().saveLoginInfo(saved);
        Contact2 self = new Contact2();
        self.setUserId("1001");
        self.setCompanyId("2001");
        self.setDeptId("1");
        self.setAccount("demo");
        self.setName("Demo");
        self.save();
        launcher = Robolectric.buildActivity(LoginShow.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        main = Robolectric.buildActivity(MainFrame.class, next).setup();
        MainFrame frame = main.get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = frame.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(MessageList.class, shown.getClass());
        assertNotNull(shown.getView().findViewById(R.id.mess_listview_message));

        MessageBase peer = new ImLocContact();
        peer.jid = "1002@2001";
        ((MessageList) shown).openSingleChat(peer);
        Intent chat = shadowOf(frame).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002@2001", chat.getStringExtra("JID"));
        assertEquals("SUC", chat.getStringExtra("CHAT"));
        assertEquals(peer, ChatActivity.currentChatTarget);
    }
}
