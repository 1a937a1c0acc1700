package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The login screen as the guide opens it at a first start: the account and password typed go to the account server
 * (the stand-in); the stand-in's account logs in, the session keeps it as the last good login and MainFrame opens
 * and stays; a wrong password and an empty account are refused with the code's own messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer.Request received(StandInServer server, String path, int from) {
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
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TypedLogin.standIns();
        LoginActivity screen = TypedLogin.loginScreen();
        int before = server.received.size();
        TypedLogin.type(screen, "lena", "lena1234");
        String refused = app.getString(R.string.IDS_OTHER_00040);
        for (int i = 0; i < 100 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // refused at the account check: no company account switched to, no screen opened
        assertNotNull(received(server, "/auth/v1/oauth2/internalToken", before));
        assertNull(received(server, "/auth/v1/switchAccount", before));
        assertNull(shadowOf(app).getNextStartedActivity());

        before = server.received.size();
        TypedLogin.type(screen, "", "demo1234");
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.IDS_OTHER_00095), ShadowToast.getTextOfLatestToast());
        assertNull(received(server, "/auth/v1/oauth2/internalToken", before));
    }

    @Test
    public void theStandInAccountLogsInAndMainFrameStays() throws Exception {
        StandInServer server = TypedLogin.standIns();
        int before = server.received.size();
        ActivityController<MainFrame> frame = TypedLogin.as("demo", "demo1234");

        assertFalse("the main frame went back to the login", frame.get().isFinishing());
        assertNull("the launcher was started again", TypedLogin.next(LoginShow.class, 1));
        JsonObject body = JsonParser.parseString(received(server, "/auth/v1/oauth2/internalToken", before).bodyText()).getAsJsonObject();
        assertEquals("demo", body.get("loginString").getAsString());
        assertEquals("demo1234", body.get("password").getAsString());
        assertEquals("1001@2001", UserSession.getInstance().getLoginInfo().jid);
        // the own contact and the company, from the login's answer
        assertEquals("1001@2001", UserSession.getInstance().getLocContact().jid);
        assertEquals("2001", UserSession.getInstance().getCompany().id);
        // kept as the last good login on the device (the login screen's list and the next start read it)
        assertEquals(1, com.ixrarel.mobile.android.logic.login2.RecordConverter.toEntity(
                ServiceLocator.getSyncStore().findItemByKey("demo")).lastLoginResult);
        frame.pause().stop().destroy();
    }

    @Test
    public void afterALogoutTheSavedPasswordLogsInAndATypedOneIsChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TypedLogin.standIns();
        List<ActivityController<?>> opened = new ArrayList<>();
        opened.add(TypedLogin.as("lena", "lena2468"));
        // the login screen after the logout: the account and its saved password's placeholder, left as they are
        LoginActivity screen = TypedLogin.loggedOut(opened, TypedLogin.settings(opened));
        assertEquals("lena", ((EditText) screen.findViewById(R.id.login_editView_account)).getText().toString());
        int before = server.received.size();
        screen.findViewById(R.id.Login_Button_login).performClick();
        TypedLogin.loggedIn(opened, "lena");
        assertEquals("1005@2001", UserSession.getInstance().getLoginInfo().jid);
        assertNull("the saved login sent a password", received(server, "/auth/v1/oauth2/internalToken", before));

        // logged out again, the account with a password typed that is not hers: the account server checks it
        screen = TypedLogin.loggedOut(opened, TypedLogin.settings(opened));
        before = server.received.size();
        TypedLogin.type(screen, "lena", "lena0000");
        String refused = app.getString(R.string.IDS_OTHER_00040);
        for (int i = 0; i < 100 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        JsonObject body = JsonParser.parseString(received(server, "/auth/v1/oauth2/internalToken", before).bodyText()).getAsJsonObject();
        assertEquals("lena0000", body.get("password").getAsString());
        assertNull("a wrong password logged in", TypedLogin.next(MainFrame.class, 2));
        TypedLogin.logout(opened);
    }

    @After
    public void forgetTheSignedInUser() {
        TypedLogin.logout();
    }
}
