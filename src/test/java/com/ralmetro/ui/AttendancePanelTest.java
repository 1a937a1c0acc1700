package com.ralmetro.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixrarel.attendance.AttendanceManager;
import com.ixrarel.attendance2.AttendanceUrls;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.data.GlobalConfig;
import app.event.MgtManager;
import standin.AttendanceRoutes;
import standin.StandInServer;

/** The attendance panel as the program opens it, under the manifest's Application (which starts the service layer). */
@RunWith(RobolectricTestRunner.class)
public class AttendancePanelTest {
    private StandInServer server;
    private AttendanceManager manager;
    private String jid;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        jid = "ada" + System.nanoTime() + "@7";
        UrlConfigManager.getInstance().init(context, true);
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setMgtService(server.baseUrl() + "mgt/");
        AttendanceUrls.baseUrl = server.baseUrl() + "attendance/";
        AttendanceUtils.currentUserId = jid;
        AttendanceUtils.currentToken = jid;
        GlobalConfig.serverList = StringUtils.convertJid(jid);
        AppUtils.token = "device-1";
        manager = AttendanceManager.getInstance(context, MgtManager.getInstance(context));
        AttendanceUtils.settings = manager;
        manager.updateConfig(jid, "Ada", "ada", "pw");
    }

    /**
     * The panel as the workbench opens it: it asks the attendance server for the user's rule (yesterday's first, for a
     * shift running past midnight); the sign button, before the user has chosen how to be reminded, asks for that
     * first (the reminder dialog; the dialog factory is made on demand, as nothing may have made it yet).
     */
    @Test
    public void panelOpenedFromTheWorkbenchAsksForTheRuleAndTheSignButtonAsksForTheReminderFirst() throws Exception {
        AttendanceRoutes.setShift(jid, "s1", "Day", 0L, 86399000L, 0);
        Application app = RuntimeEnvironment.getApplication();
        // the permissions the panel asks for, granted
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA);
        com.ixrarel.android.uiframwork.activity.UiConfig.dialogFactory = null;
        com.ixrarel.mobile.android.config.AppUtils.sortOrder = -1;

        Intent open = new Intent(app, AttendanceMainPanelActivity.class);
        AttendanceMainPanelActivity panel = Robolectric.buildActivity(AttendanceMainPanelActivity.class, open).setup().get();
        idle(2000);
        boolean asked = false;
        for (StandInServer.Request r : server.received) {
            asked |= r.path.endsWith("fetchConfig.json") && r.bodyText().contains(jid);
        }
        assertTrue(asked);

        panel.findViewById(com.ralmetro.R.id.rl_atte_main_sign_vp).performClick();
        idle(500);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
