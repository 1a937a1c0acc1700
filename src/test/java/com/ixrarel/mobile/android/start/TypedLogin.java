package com.ixrarel.mobile.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.SessionManager;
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
 * where the shipped URL settings point, the launcher (LoginShow) of the manifest's Application, its privacy terms
 * agreed, the guide's login button, the account typed into LoginActivity and its login button clicked.
 * <ul>
 * <li>{@link #as(String, String)} logs in (an account of {@code standin.StartRoutes.ACCOUNTS}: demo/demo1234,
 * lena/lena2468, otto/otto1357), waits until the login starts MainFrame and returns that MainFrame's controller,
 * built from the started Intent and set up (created, started, resumed, visible).</li>
 * <li>{@link #loginScreen()} gives the login screen as the guide opens it, {@link #type} types an account into it
 * and clicks login (for the refusals), {@link #next(Class, int)} waits for the screen that the app starts next;
 * each screen is stopped ({@link #left}) once the next one shows, as the system does, so the app goes to the background
 * when the test stops the last one.</li>
 * <li>{@link #logout()} (a test's @After) logs the chat out and forgets the saved login and the signed-in user: the
 * process's singletons and stores outlive a test, where a device starts each process once.</li>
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
        // the shipped URL settings name the stand-in's port for every server (the account server at janus/)
        return server;
    }

    /** The login screen that loginScreen() opened (as() leaves it when MainFrame starts). */
    private static ActivityController<LoginActivity> login;

    /** The first start: the launcher, its privacy terms agreed, the guide's last page and its login button. */
    public static LoginActivity loginScreen() throws InterruptedException {
        standIns();
        forget();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoginShow> show = Robolectric.buildActivity(LoginShow.class, launcher).setup();
        ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        Intent guideIntent = started(IxraRelGuideActivity.class, 10);
        // the launcher logs a saved login in by itself 2 s after it opened the guide (none at a first start); a user
        // types the account later than that, and a login typed sooner would race it
        Thread.sleep(2200);
        ActivityController<IxraRelGuideActivity> guide = Robolectric.buildActivity(IxraRelGuideActivity.class, guideIntent).setup();
        left(show);
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.ixrarel_viewPager_lib);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.get().findViewById(R.id.btn_ixrarel_view5_login).performClick();
        login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class, 10)).setup();
        left(guide);
        return login.get();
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
        ActivityController<MainFrame> frame = Robolectric.buildActivity(MainFrame.class, started(MainFrame.class, 20)).setup();
        left(login);
        return frame;
    }

    /** A screen that another covers (or that finished) is stopped, as the system does; a finished one destroyed. */
    public static void left(ActivityController<?> screen) {
        screen.pause().stop();
        if (screen.get().isFinishing()) {
            screen.destroy();
        }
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

    /**
     * The user logs out (me, settings, log out, confirmed) and the account logs in on the login screen that opens; the
     * screens opened before are closed, the chat server's received stanzas cleared. The account's main frame (first of
     * the opened screens), once its chat client says it is online.
     */
    public static MainFrame relogin(List<ActivityController<?>> opened, String account, String password) throws InterruptedException {
        return relogin(opened, settings(opened), account, password);
    }

    /** The settings screen that the user opens from the main frame (first of the opened screens): me, settings. */
    public static Activity settings(List<ActivityController<?>> opened) throws InterruptedException {
        MainFrame frame = (MainFrame) opened.get(0).get();
        ((android.view.ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openClickGuard();
        frame.findViewById(R.id.personal_settings).performClick();
        return open(opened, com.ixrarel.mobile.android.ui.option.activity.SettingsActivity.class,
                next(com.ixrarel.mobile.android.ui.option.activity.SettingsActivity.class, 5));
    }

    /** As above, from the settings screen that the user opened (kept among the opened screens). */
    public static MainFrame relogin(List<ActivityController<?>> opened, Activity settings, String account, String password)
            throws InterruptedException {
        type(loggedOut(opened, settings), account, password);
        return loggedIn(opened, account);
    }

    /**
     * The settings' logout, confirmed: the login screen that it opens (kept among the opened screens), once the chat
     * has ended; the screens opened before are closed, the chat server's received stanzas cleared.
     */
    public static LoginActivity loggedOut(List<ActivityController<?>> opened, Activity settings) throws InterruptedException {
        settings.findViewById(R.id.setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        Intent login = next(LoginActivity.class, 10);
        // the next user types the account once the logout (half a second after the confirm) has ended the chat
        XmppStandIn eim = XmppStandIn.running();
        for (int i = 0; i < 100 && standin.StartRoutes.ACCOUNTS.values().stream().anyMatch(a -> eim.chatConnected(a[1]));
                i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        close(opened);
        opened.clear();
        eim.received.clear();
        return open(opened, LoginActivity.class, login);
    }

    /** The main frame that the login screen's login started (first of the opened screens), once the account's chat client says it is online. */
    public static MainFrame loggedIn(List<ActivityController<?>> opened, String account) throws InterruptedException {
        XmppStandIn eim = XmppStandIn.running();
        opened.add(0, Robolectric.buildActivity(MainFrame.class, started(MainFrame.class, 20)).setup());
        // the user's chat is up once its client says it is online
        String jid = standin.StartRoutes.ACCOUNTS.get(account)[1] + "/mga";
        for (int i = 0; i < 400 && eim.received.stream().noneMatch(p -> "presence".equals(p.name) && jid.equals(p.attr("from"))
                && p.attr("type") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return (MainFrame) opened.get(0).get();
    }

    /** The screens a test opened and left open closed, as the user leaves them; then the logout below. */
    public static void logout(List<ActivityController<?>> opened) {
        close(opened);
        logout();
    }

    /** The screens not yet destroyed closed, as the user leaves them. */
    private static void close(List<ActivityController<?>> opened) {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** The screen that an Intent (which must have been started) opens, kept among the test's opened screens. */
    public static <A extends Activity> A open(List<ActivityController<?>> opened, Class<A> screen, Intent intent) {
        org.junit.Assert.assertNotNull(screen.getSimpleName() + " was not opened", intent);
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** ButterKnife's click guard is shared by every screen: a click just before may have left it closed; the next click is let through as the next frame would. */
    public static void openClickGuard() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's logout (its session's state cleared, the chat logged out), the saved login and the signed-in user forgotten (the next test's start is a first one). */
    public static void logout() {
        SessionManager.getInstance().logout(false);
        IxrarelService.getInstance().logout(false);
        // the attendance's, the e-circle's and the QR services of this test's Application go, as the settings' logout ends
        // them (the next test's logout would unregister their receivers from an Application that has none, the next
        // test's screens would not hear them)
        com.ralmetro.util.TimeFormatter.stopAttendanceServices(RuntimeEnvironment.getApplication());
        if (com.teldalin.ecircle.config.AppConfig2.netService != null) {
            com.teldalin.ecircle.config.AppConfig2.netService.release();
            com.teldalin.ecircle.config.AppConfig2.netService = null;
        }
        if (com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService.currentInstance() != null) {
            com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService.currentInstance().destroy();
        }
        forget();
    }

    // a device's first start: no saved login, no user in the session and no databases (an earlier test of this JVM may
    // have left them: the account store and the user's messages outlive the test's Application; the database layer
    // keeps them where its context, maybe an earlier test's Application, has its databases)
    private static void forget() {
        for (com.ixrarel.mobile.android.db.account.LoginInfo saved : ServiceLocator.getSyncStore().listProfiles()) {
            saved.delete();
        }
        ApiSession.reset();
        UserSession.getInstance().reset();
        FlowManager.close();
        for (android.content.Context held : new android.content.Context[]{FlowManager.getContext(), RuntimeEnvironment.getApplication()}) {
            for (String database : held.databaseList()) {
                held.deleteDatabase(database);
            }
        }
    }
}
