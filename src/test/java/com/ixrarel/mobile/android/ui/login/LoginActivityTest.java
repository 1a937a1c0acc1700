package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.login.activity.IxraRelGuideActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.im.activity.CommOrgActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mainframe.tabview.MainBottomNavLayout;
import com.ixrarel.mobile.android.ui.message.activity.FtsSearchActivity;
import com.ixrarel.mobile.android.ui.option.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The login screen as the guide opens it at a first start: the account and password typed go to the account server
 * (the stand-in); the stand-in's account logs in, the session keeps it as the last good login and MainFrame opens
 * and stays; a wrong password and an empty account are refused with the code's own messages. The way in, from the
 * launcher by touch on a phone's screen, is drawn with native graphics (the class's mode), as a device draws it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /**
     * The way in by touch on a phone of 360 by 740 dp, drawn with native graphics: each screen's controls outside its
     * lists are larger than 0 px and on the screen, and each touch, at the control's middle as a user's, does what the
     * control does: the privacy terms' agree, the guide swiped to its last page and its login, the login screen's
     * fields and button, the main frame's five tabs, the contacts' search row and colleagues, me, settings, and the
     * logout's question, answered no.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void onAPhoneOf360By740dpTheWayInIsShownAndTakesTouches() throws Exception {
        TypedLogin.standIns();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<LoginShow> show = Robolectric.buildActivity(LoginShow.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        touch(ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok));
        Intent guideIntent = TypedLogin.next(IxraRelGuideActivity.class, 10);
        // as a user, later than the launcher's own login of a saved account (2 s after it opened the guide)
        Thread.sleep(2200);
        ActivityController<IxraRelGuideActivity> guide = Robolectric.buildActivity(IxraRelGuideActivity.class, guideIntent).setup();
        TypedLogin.left(show);
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.ixrarel_viewPager_lib);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            shown(guide.get().getWindow().getDecorView());
            swipe(pager);
            assertEquals(page, pager.getCurrentItem());
        }
        touch(guide.get().findViewById(R.id.btn_ixrarel_view5_login));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                TypedLogin.next(LoginActivity.class, 10)).setup();
        TypedLogin.left(guide);
        EditText account = (EditText) login.get().findViewById(R.id.login_editView_account);
        EditText password = (EditText) login.get().findViewById(R.id.login_editView_pw);
        touch(account);
        assertTrue("the account field took no touch", account.isFocused());
        account.setText("demo");
        touch(password);
        assertTrue("the password field took no touch", password.isFocused());
        password.setText("demo1234");
        touch(login.get().findViewById(R.id.Login_Button_login));
        ActivityController<MainFrame> frame = Robolectric.buildActivity(MainFrame.class, TypedLogin.next(MainFrame.class, 20)).setup();
        TypedLogin.left(login);
        View main = frame.get().getWindow().getDecorView();
        MainBottomNavLayout tabs = (MainBottomNavLayout) frame.get().findViewById(R.id.mainframe_linearlayout_bottoml);
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            TypedLogin.openClickGuard();
            touch(tabs.getChildAt(tab));
            assertEquals(tab, tabs.getSelectedPosition());
            shown(main);
        }
        List<ActivityController<?>> opened = new ArrayList<>();
        opened.add(frame);
        touch(tabs.getChildAt(1));
        openedFromContacts(opened, main, R.id.search_item_ll, FtsSearchActivity.class);
        TypedLogin.openClickGuard();
        openedFromContacts(opened, main, R.id.commlist_grid, CommOrgActivity.class);
        touch(tabs.getChildAt(3));
        TypedLogin.openClickGuard();
        touch(shownOne(main, R.id.personal_settings));
        touch(opened(opened, SettingsActivity.class, TypedLogin.next(SettingsActivity.class, 10)).findViewById(R.id.setting_logout));
        Dialog question = ShadowDialog.getLatestDialog();
        shown(question.getWindow().getDecorView());
        touch(question.findViewById(com.teldalin.campo.R.id.dialog_button_cancal));
        assertFalse("the logout's question stayed", question.isShowing());
        TypedLogin.logout(opened);
    }

    /** The screen that the last touch started, set up (kept among the opened screens) and shown (see below). */
    private static Activity opened(List<ActivityController<?>> opened, Class<? extends Activity> screen, Intent intent) {
        Activity started = TypedLogin.open(opened, screen, intent);
        shown(started.getWindow().getDecorView());
        return started;
    }

    /**
     * A touch on the contacts' row of that id (on the first of its entries where the row is a list of them) and the
     * screen that it opens, as above. The login's sync refreshes the contacts' list as the contacts' cards and presence
     * come in; a refresh between a touch and its click rebinds the rows and drops the touch, as on a device, and the user
     * touches again (three times at most). Where no refresh came in, the first touch must open the screen.
     */
    private static Activity openedFromContacts(List<ActivityController<?>> opened, View main, int id,
            Class<? extends Activity> screen) throws InterruptedException {
        View row = shownOne(main, id);
        View list = row;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        int[] refreshes = {0};
        RecyclerView.AdapterDataObserver rows = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                refreshes[0]++;
            }
        };
        android.database.DataSetObserver entries = new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        };
        ((RecyclerView) list).getAdapter().registerAdapterDataObserver(rows);
        if (row instanceof AdapterView) {
            ((AdapterView<?>) row).getAdapter().registerDataSetObserver(entries);
        }
        Intent started = null;
        for (int touches = 0, before = -1; started == null && before < refreshes[0] && touches < 3; touches++) {
            before = refreshes[0];
            View control = shownOne(main, id);
            touch(control instanceof AdapterView ? ((ViewGroup) control).getChildAt(0) : control);
            started = TypedLogin.next(screen, 10);
        }
        ((RecyclerView) list).getAdapter().unregisterAdapterDataObserver(rows);
        if (row instanceof AdapterView) {
            ((AdapterView<?>) row).getAdapter().unregisterDataSetObserver(entries);
        }
        return opened(opened, screen, started);
    }

    /** The view of that id that is shown (the tabs left keep theirs, hidden), or null. */
    private static View shownOne(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownOne(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The control is shown (see below) and a touch at its middle, down and up, goes to its window as a user's does. */
    private static void touch(View control) {
        assertTrue(control + " is hidden", control.isShown());
        shown(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger drawn from the right to the left across the pager, and the pager's scroll let settle. */
    private static void swipe(View pager) {
        View window = pager.getRootView();
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + pager.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    at[0] + pager.getWidth() * (0.9f - step * 0.1f), y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 180, MotionEvent.ACTION_UP, at[0] + pager.getWidth() * 0.1f, y, 0));
        // the frames of the next second drawn, as the screen draws them, so that the pager's scroll settles
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(screen);
        }
    }

    /**
     * The shown controls (clickable views, text fields) of a view and of all it holds, but for the rows of its lists
     * and pagers, which scroll into sight: larger than 0 px, inside the window and inside the screen.
     */
    private static void shown(View view) {
        ShadowLooper.idleMainLooper();
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() || view instanceof EditText) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
            Rect onScreen = new Rect();
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " is off the screen", view.getGlobalVisibleRect(onScreen)
                    && onScreen.width() == view.getWidth() && onScreen.height() == view.getHeight());
            assertTrue(name + " is off the screen", onScreen.right <= view.getResources().getDisplayMetrics().widthPixels
                    && onScreen.bottom <= view.getResources().getDisplayMetrics().heightPixels);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)
                && !(view instanceof ViewPager) && !(view instanceof ScrollView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @After
    public void forgetTheSignedInUser() {
        TypedLogin.logout();
    }
}
