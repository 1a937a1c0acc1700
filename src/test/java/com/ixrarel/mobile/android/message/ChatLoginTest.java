package com.ixrarel.mobile.android.message;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.apiframework.ApiSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.event.MgtManager;
import standin.StandInServer;
import standin.XmppStandIn;

/**
 * The chat's login from the login screen: the typed account logs in to the account server, the main control names
 * the chat server (the XMPP stand-in), and the chat connection goes through TLS, logs in with the account server's
 * access token, binds its resource and starts its session.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    private XmppStandIn chat;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer server = StandInServer.start();
        chat = XmppStandIn.start();
        UrlConfigManager.getInstance().getUrlConfig().getUrls().setJanusUrl(server.baseUrl());
        List<String> control = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls();
        control.clear();
        control.add(server.baseUrl() + "logincheck/");
        AppState.mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        UserSession.getInstance().reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        IxrarelService.getInstance().logout(false);
        ApiSession.reset();
        UserSession.getInstance().reset();
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void theTypedLoginLogsInToTheChatServerOverTls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        ((EditText) controller.get().findViewById(R.id.login_editView_account)).setText("demo");
        ((EditText) controller.get().findViewById(R.id.login_editView_pw)).setText("demo1234");
        controller.get().findViewById(R.id.Login_Button_login).performClick();

        assertTrue("no chat session", waitFor(() -> chat.chatSessions().contains("1001@2001/mga")));
    }
}
