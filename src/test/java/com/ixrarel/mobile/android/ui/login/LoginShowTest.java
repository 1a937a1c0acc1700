package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ixrarel.mobile.android.ui.login.activity.IxraRelGuideActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ixrarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The launcher screen as the manifest names it: on a first start it asks for the privacy terms,
 * and once they are agreed (the permissions granted) it sets the app up and leads to the guide, whose login button opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginShowTest {

    @Test
    public void firstStartLeadsThroughThePrivacyTermsToTheGuide() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginShow.class.getName(), launcher.getComponent().getClassName());
        LoginShow screen = Robolectric.buildActivity(LoginShow.class, launcher).setup().get();

        // the privacy terms: the user agrees
        Dialog terms = ShadowDialog.getLatestDialog();
        assertNotNull("no privacy terms shown", terms);
        terms.findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the launcher opened no screen", next);
        assertEquals(IxraRelGuideActivity.class.getName(), next.getComponent().getClassName());

        // the guide: the user pages to its last page and taps login; with no saved login it opens the login screen
        IxraRelGuideActivity guide = Robolectric.buildActivity(IxraRelGuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.ixrarel_viewPager_lib);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_ixrarel_view5_login).performClick();
        Intent login = null;
        for (int i = 0; i < 50 && login == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            login = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the guide opened no screen", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
