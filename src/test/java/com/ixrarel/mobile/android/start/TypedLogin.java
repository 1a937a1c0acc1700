package com.ixrarel.mobile.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.IxraRelGuideActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.XmppStandIn;

/**
 * A test's start from the typed login, as a user's first start runs: the stand-ins (server, chat server) started
 * and the URL settings pointed at them, the launcher (LoginShow) of the manifest's Application, its privacy terms
 * agreed, the guide's login button, the account typed into LoginActivity and its login button clicked.
 * <ul>
 * <li>{@link #as(String, String)} logs in (an account of {@code standin.StartRoutes.ACCOUNTS}: demo/demo1234,
 * lena/lena2468, otto/otto1357), waits until the login starts MainFrame and returns that MainFrame's controller,
 * built from the started Intent and set up (created, started, resumed, visible).</li>
 * <li>{@link #loginScreen()} gives the login screen as the guide opens it, {@link #type} types an account into it
 * and clicks login (for the refusals), {@link #next(Class, int)} waits for the screen that the app starts next.</li>
 * <li>{@link #logout()} (a test's @After) logs the chat out, forgets the signed-in user and deletes the app's
 * databases: the process's singletons and files outlive a test, where a device starts each process once.</li>
 * </ul>
 * A test class that logs in through it runs in a JVM of its own (pom.xml's isolated.tests), as a device runs one
 * process for a start: the account server's API client is made once per process with the address that it is first
 * given, and the server stand-in takes the port that the shipped URL settings name (18480) only as the process's first.
 */
public final class TypedLogin {

    private TypedLogin() {
    }

    /** Starts the server stand-in (port 18480 unless standin.port says) and the chat server; returns the server. */
    public static StandInServer standIns() {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer server = StandInServer.start();
        XmppStandIn.start();
        // the account server and the company's servers are the stand-in's (also when another test started it elsewhere)
        UrlConfigManager.getInstance().getUrlConfig().getUrls().setJanusUrl(server.baseUrl());
        List<String> control = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls();
        control.clear();
        control.add(server.baseUrl() + "logincheck/");
        return server;
    }

    /** The first start: the launcher, its privacy terms agreed, the guide's last page and its login button. */
    public static LoginActivity loginScreen() throws InterruptedException {
        standIns();
        forget();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LoginShow.class, launcher).setup();
        ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        Intent guideIntent = started(IxraRelGuideActivity.class, 10);
        // the launcher logs a saved login in by itself 2 s after it opened the guide (none at a first start); a user
        // types the account later than that, and a login typed sooner would race it
        Thread.sleep(2200);
        IxraRelGuideActivity guide = Robolectric.buildActivity(IxraRelGuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.ixrarel_viewPager_lib);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_ixrarel_view5_login).performClick();
        return Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class, 10)).setup().get();
    }

    /** Types the account and the password into the login screen and clicks its login button. */
    public static LoginActivity type(LoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.login_editView_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_editView_pw)).setText(password);
        screen.findViewById(R.id.Login_Button_login).performClick();
        return screen;
    }

    /** Logs in as the account from a first start and returns the MainFrame that the login started, set up. */
    public static ActivityController<MainFrame> as(String account, String password) throws InterruptedException {
        type(loginScreen(), account, password);
        return Robolectric.buildActivity(MainFrame.class, started(MainFrame.class, 20)).setup();
    }

    private static Intent started(Class<? extends Activity> screen, int seconds) throws InterruptedException {
        Intent next = next(screen, seconds);
        if (next == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started (last message: "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
        }
        return next;
    }

    /** The next screen of that class that the app starts (others started before it are passed), within seconds; else null. */
    public static Intent next(Class<? extends Activity> screen, int seconds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The chat logged out, the signed-in user forgotten and the app's databases gone (the next test's start is a first one). */
    public static void logout() {
        IxrarelService.getInstance().logout(false);
        forget();
    }

    // a device's first start: no user in the session and no databases (an earlier test of this JVM may have left both)
    private static void forget() {
        ApiSession.reset();
        UserSession.getInstance().reset();
        FlowManager.close();
        Application app = RuntimeEnvironment.getApplication();
        for (String database : app.databaseList()) {
            app.deleteDatabase(database);
        }
    }
}
