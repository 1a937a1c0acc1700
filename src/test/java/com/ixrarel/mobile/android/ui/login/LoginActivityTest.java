package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/**
 * The login screen as the launcher opens it: the account and password typed go to the account
 * server (the stand-in, on the port of the shipped URL settings) and the session keeps the account
 * it answers; a wrong password keeps no session; an empty account is refused on the screen with
 * the code's own message before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // the account server and the company's servers are the stand-in's (also when another test started it elsewhere)
        UrlConfigManager.getInstance().getUrlConfig().getUrls().setJanusUrl(server.baseUrl());
        List<String> control = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls();
        control.clear();
        control.add(server.baseUrl() + "logincheck/");
        // each test is a fresh start of the process: no user in the session yet
        UserSession.getInstance().reset();
    }

    private StandInServer.Request login(String account, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
            new Intent(app, LoginActivity.class)).setup();
        LoginActivity screen = controller.get();
        int before = server.received.size();
        ((EditText) screen.findViewById(R.id.login_editView_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_editView_pw)).setText(password);
        screen.findViewById(R.id.Login_Button_login).performClick();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (server.received) {
                for (StandInServer.Request r : server.received.subList(before, server.received.size())) {
                    if (r.path.equals("/auth/v1/oauth2/internalToken")) {
                        Thread.sleep(300);
                        ShadowLooper.idleMainLooper();
                        controller.pause().stop().destroy();
                        return r;
                    }
                }
            }
            Thread.sleep(100);
        }
        controller.pause().stop().destroy();
        return null;
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheStandInAccountLogsInAndTheSessionKeepsIt() throws Exception {
        int before = server.received.size();
        assertNotNull("no login request reached the account server", login("demo", "wrongpass"));
        Thread.sleep(500);
        synchronized (server.received) {
            for (StandInServer.Request r : server.received.subList(before, server.received.size())) {
                // refused: no company account is switched to, no server of it asked for
                assertFalse(r.path, r.path.startsWith("/auth/v1/switchAccount") || r.path.startsWith("/logincheck/"));
            }
        }

        StandInServer.Request sent = login("demo", "demo1234");
        assertNotNull("no login request reached the account server", sent);
        JsonObject body = JsonParser.parseString(sent.bodyText()).getAsJsonObject();
        assertEquals("demo", body.get("loginString").getAsString());
        assertEquals("demo1234", body.get("password").getAsString());
        assertEquals("1001@2001", UserSession.getInstance().getLoginInfo().jid);
    }

    @Test
    public void anEmptyAccountIsRefusedOnTheScreen() throws Exception {
        assertNull(login("", "demo1234"));
        assertEquals(app.getString(R.string.IDS_OTHER_00095), ShadowToast.getTextOfLatestToast());
    }

    @After
    public void forgetTheSignedInUser() {
        // the gateway's user is kept statically; later tests sign in as their own
        ApiSession.reset();
        UserSession.getInstance().reset();
    }
}
