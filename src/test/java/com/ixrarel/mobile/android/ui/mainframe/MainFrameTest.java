package com.ixrarel.mobile.android.ui.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.workbench.WorkbenchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * A start with a saved login that may log in by itself: the launcher sets the app up and opens
 * the main frame at once, which shows its five tabs and its first page, the workbench.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

    @Test
    public void aSavedLoginStartsIntoTheMainFrameWithItsTabs() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // the privacy terms were agreed and the guide was seen at earlier starts
        app.getSharedPreferences("warm_tip_key", Context.MODE_PRIVATE).edit().putBoolean("warm_tip_agree", true).commit();
        app.getSharedPreferences("login_guidepage", Context.MODE_PRIVATE).edit().putInt("loginshow_guidepage_key", 20).commit();
        // the login of an earlier start, kept as the login keeps it, with the user's own contact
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

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LoginShow.class, launcher).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the launcher opened no screen", next);
        assertEquals(MainFrame.class.getName(), next.getComponent().getClassName());

        ActivityController<MainFrame> controller = Robolectric.buildActivity(MainFrame.class, next).setup();
        MainFrame frame = controller.get();
        assertTrue("the main frame went back to the launcher", !frame.isFinishing());
        ViewGroup tabs = (ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml);
        assertEquals(5, tabs.getChildCount());
        assertEquals(app.getString(R.string.main_tab_contacts), ((TextView) tabs.getChildAt(1)).getText().toString());

        // the first page is the workbench (tab 4), its tab marked
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = frame.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertNotNull("no page shown", shown);
        assertEquals(WorkbenchFragment.class, shown.getClass());
        assertTrue(tabs.getChildAt(4).isSelected());
        // the frame ends (it leaves the app-wide listeners, which the next test's start tells of its language)
        controller.pause().stop().destroy();
        // the login that the start made is forgotten: the next test's start is a first one
        UserSession.getInstance().reset();
    }
}
