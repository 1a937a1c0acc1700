package com.ixrarel.mobile.android.ui;

import android.app.Application;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.service.IxrarelService;

import org.robolectric.RuntimeEnvironment;

/**
 * The start that the part's screens rest on: the manifest's Application (PatchApplication) has made the account
 * settings and the service facade; the screens are opened by a signed-in user ({@link #signIn}).
 */
public final class ScreensStart {

    private ScreensStart() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        if (IxrarelService.getInstance() == null) {
            throw new AssertionError("the Application did not start the service facade");
        }
        return app;
    }

    /** As after a login: the session's current account is user u1 of company c1 (until {@link #signOut}). */
    public static void signIn() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c1";
        login.account = "u1";
        UserSession.getInstance().setCurrentAccount(login);
    }

    public static void signOut() {
        UserSession.getInstance().setCurrentAccount(null);
    }
}
