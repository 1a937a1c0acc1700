package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.apiframework.ApiSession;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.event.MgtManager;
import standin.StandInServer;

/**
 * The login screen as the launcher opens it: the account and password typed go to the account
 * server (the stand-in, on the port of the shipped URL settings); the stand-in's account logs in,
 * the session keeps it as the last good login and MainFrame opens (the login's event 7); a wrong
 * password and an empty account are refused with the code's own messages. The refusals run first:
 * after a login the EIM connection keeps retrying in the background (the stand-in has no EIM server).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginActivityTest {

    private StandInServer server;
    private Application app;
    private ActivityController<LoginActivity> controller;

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
        // as the launcher (LoginShow) sets the app up before its login screen opens
        AppState.mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        // each test is a fresh start of the process: no user in the session yet
        UserSession.getInstance().reset();
    }

    /** Types the account and password into the screen opened as the guide opens it and clicks login. */
    private void login(String account, String password) {
        controller = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        LoginActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.login_editView_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_editView_pw)).setText(password);
        screen.findViewById(R.id.Login_Button_login).performClick();
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private StandInServer.Request received(String path, int from) {
        synchronized (server.received) {
            for (StandInServer.Request r : server.received.subList(from, server.received.size())) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void aWrongPasswordOrAnEmptyAccountIsRefusedWithTheCodesMessage() throws Exception {
        int before = server.received.size();
        login("demo", "wrongpass");
        String refused = app.getString(R.string.IDS_OTHER_00040);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // refused at the account check: no company account switched to, no screen opened
        assertNotNull(received("/auth/v1/oauth2/internalToken", before));
        assertNull(received("/auth/v1/switchAccount", before));
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause().stop().destroy();

        before = server.received.size();
        login("", "demo1234");
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.IDS_OTHER_00095), ShadowToast.getTextOfLatestToast());
        assertNull(received("/auth/v1/oauth2/internalToken", before));
    }

    @Test
    public void theStandInAccountLogsInAndMainFrameOpens() throws Exception {
        int before = server.received.size();
        login("demo", "demo1234");
        Intent[] next = new Intent[1];
        assertTrue("MainFrame was not opened", waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MainFrame.class.getName(), next[0].getComponent().getClassName());

        JsonObject body = JsonParser.parseString(received("/auth/v1/oauth2/internalToken", before).bodyText()).getAsJsonObject();
        assertEquals("demo", body.get("loginString").getAsString());
        assertEquals("demo1234", body.get("password").getAsString());
        assertEquals("1001@2001", UserSession.getInstance().getLoginInfo().jid);
        // kept as the last good login on the device (the login screen's list and the next start read it)
        assertEquals(1, com.ixrarel.mobile.android.logic.login2.RecordConverter.toEntity(
                ServiceLocator.getSyncStore().findItemByKey("demo")).lastLoginResult);
    }

    @After
    public void forgetTheSignedInUser() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // the gateway's user is kept statically; later tests sign in as their own
        ApiSession.reset();
        UserSession.getInstance().reset();
    }
}
