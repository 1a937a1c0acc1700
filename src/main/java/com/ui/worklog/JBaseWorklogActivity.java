package com.ui.worklog;

import android.content.Intent;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.callback.UiCallback;
import com.ui.session.LoginSession;

public abstract class JBaseWorklogActivity extends JUIBaseActivity {

    protected UiCallback pendingCallback = null;

    public JBaseWorklogActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns true once the callback has gone to the current session's dispatcher, or false after
     * starting the login screen and finishing this activity, so callers can stop their own work on
     * false.
     */
    protected final boolean runIfLoggedIn(UiCallback callback) {
        // No active session: send the user to the login screen
        if (LoginSession.current == null) {
            goToLogin();
            return false;
        }

        LoginSession.current.getDispatcher().run(callback);
        return true;
    }

    /**
     * Both flags together make the login activity start in a new task and clear activities above
     * it, and finish() closes this screen.
     */
    protected final void goToLogin() {
        Intent intent = new Intent();
        intent.setAction("com.ixrarel.mobile.LoginShow");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike runIfLoggedIn, this leaves the activity open without a session and drops the callback
     * instead of queuing it.
     */
    protected final void subscribeOrLogin(UiCallback callback) {
        if (LoginSession.current == null) {
            Intent intent = new Intent();
            intent.setAction("com.ixrarel.mobile.LoginShow");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            LoginSession.current.getDispatcher().subscribe(callback);
        }
    }

}
