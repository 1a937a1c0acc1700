package com.ralmetro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.ixrarel.attendance.AttendanceManager;
import com.ixrarel.attendance2.AttendanceUrls;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.data.GlobalConfig;
import app.event.MgtManager;
import standin.AttendanceRoutes;
import standin.StandInServer;

/** The attendance panel as the program opens it, under the manifest's Application (which starts the service layer). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendancePanelTest.Place.class)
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

    @After
    public void tearDown() {
        // the reminder mode the panel tests chose, back to "not chosen"
        com.ixrarel.mobile.android.config.AppUtils.sortOrder = -1;
    }

    /**
     * The panel as the workbench opens it: it asks the attendance server for the user's rule (yesterday's first, for a
     * shift running past midnight); the sign button, before the user has chosen how to be reminded, asks for that
     * first (the reminder dialog; the dialog factory is made on demand, as nothing may have made it yet). The
     * choice to be reminded goes to the attendance server (which reminds: nothing in this version sets the local
     * reminder alarm, AlarmAtteNotifyReceiver) and is kept as the server answered it.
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
        // no reminder chosen on this device yet, as the server tells the panel
        AttendanceRoutes.setReminder(com.ixrarel.mobile.apiframework.config.AppInfo.token, 0);

        Intent open = new Intent(app, AttendanceMainPanelActivity.class);
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> controller =
                Robolectric.buildActivity(AttendanceMainPanelActivity.class, open).setup();
        AttendanceMainPanelActivity panel = controller.get();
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

        // the user chooses to be reminded: the choice goes to the server, which reminds; the app keeps what it answered
        int before = server.received.size();
        android.widget.ListView choices = ShadowDialog.getLatestDialog()
                .findViewById(com.ixrarel.android.uiframwork.R.id.dialog_listview_items);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        StandInServer.Request chosen = null;
        for (long t = 0; t < 10000 && chosen == null; t += 100) {
            idle(100);
            StandInServer.Request[] all = server.received.toArray(new StandInServer.Request[0]);
            for (int i = before; i < all.length; i++) {
                chosen = all[i].path.endsWith("dealAttendRemind.json") ? all[i] : chosen;
            }
        }
        assertNotNull(chosen);
        assertEquals(2, com.google.gson.JsonParser.parseString(chosen.bodyText()).getAsJsonObject().get("awokerole").getAsInt());
        String told = app.getString(com.ralmetro.R.string.IDS_ATTENDANCE_OTHER_00003);
        for (long t = 0; t < 5000 && !told.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); t += 100) {
            idle(100);
        }
        assertEquals(told, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // kept for the next start
        com.ixrarel.mobile.android.config.AppUtils.sortOrder = -1;
        manager.loadAwokeRole();
        assertEquals(2, com.ixrarel.mobile.android.config.AppUtils.sortOrder);
        controller.destroy();
    }

    /**
     * Check in from the panel: the device reports a fix inside the rule's place, the user taps the sign button and
     * the check-in goes to the attendance server with the place's address, its coordinates and the section's time;
     * the day's records come back from the server and are stored.
     */
    @Test
    public void checkInFromThePanelSendsThePlaceAndTimeAndStoresTheRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> controller = openPanel();
        controller.get().findViewById(com.ralmetro.R.id.rl_atte_main_sign_vp).performClick();
        StandInServer.Request sent = awaitRequest("commitAttendanceRecord.json", 0);
        com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(sent.bodyText()).getAsJsonObject();
        assertEquals("Gate 3, Harbour Road", body.getAsJsonObject("address").get("text").getAsString());
        assertEquals(39.9101, body.getAsJsonObject("info").get("latitude").getAsDouble(), 1e-6);
        assertEquals(116.4001, body.getAsJsonObject("info").get("longitude").getAsDouble(), 1e-6);
        assertEquals(1, body.get("action").getAsInt());
        // the section's day and start (00:00) as the check-in's time
        assertEquals(AttendanceUtils.startOfDay(app, System.currentTimeMillis()), body.get("time_stamp").getAsLong());

        // stored as the server answered it (the day's records fetched again after the check-in)
        com.ixrarel.attendance.model.AttendanceRecord signIn = null;
        for (long t = 0; t < 10000 && signIn == null; t += 100) {
            idle(100);
            com.ixrarel.attendance.model.AttendanceRecordSet set = manager.getAttendanceRecord(jid, System.currentTimeMillis());
            if (set != null && !set.attendance_record.isEmpty() && set.attendance_record.get(0).time_section_records != null
                    && !set.attendance_record.get(0).time_section_records.isEmpty()) {
                signIn = set.attendance_record.get(0).time_section_records.get(0).sign_in_info;
            }
        }
        assertNotNull(signIn);
        assertEquals("Gate 3, Harbour Road", signIn.location_description);
        assertEquals(39.9101, signIn.coordinate.latitude, 1e-6);
        controller.destroy();
    }

    /**
     * Today's shift: a tap on the page's shift line opens today's shift screen for the page's day, which asks the
     * server for the day's rule and shift and lists the shift's time sections; its remark line opens the remark
     * screen (whose save the first commit leaves empty: nothing is sent).
     */
    @Test
    public void todaysShiftOpenedFromThePanelIsFetchedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> panel = openPanel();
        panel.get().findViewById(com.ralmetro.R.id.rl_atte_today_shift).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AtteTodayShiftActivity.class.getName(), next.getComponent().getClassName());

        int before = server.received.size();
        org.robolectric.android.controller.ActivityController<AtteTodayShiftActivity> shift =
                Robolectric.buildActivity(AtteTodayShiftActivity.class, next).setup();
        StandInServer.Request asked = awaitRequest("fetchShiftSetting.json", before);
        assertEquals(AttendanceUtils.startOfDay(app, next.getLongExtra("dayTime", 0)),
                AttendanceUtils.startOfDay(app, com.google.gson.JsonParser.parseString(asked.bodyText()).getAsJsonObject()
                        .get("date").getAsLong()));
        android.widget.ListView list = shift.get().findViewById(com.ralmetro.R.id.lv_atte_today_shift);
        for (long t = 0; t < 5000 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); t += 100) {
            idle(100);
        }
        assertTrue(list.getAdapter().getCount() > 0);
        assertEquals(android.view.View.GONE, shift.get().findViewById(com.ralmetro.R.id.layout_shift_empty).getVisibility());

        // the remark line opens the remark screen, which counts what is typed against its 140 characters
        shift.get().findViewById(com.ralmetro.R.id.rl_atte_today_shift_remark).performClick();
        Intent remarkIntent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TodayShiftRemarkActivity.class.getName(), remarkIntent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<TodayShiftRemarkActivity> remark =
                Robolectric.buildActivity(TodayShiftRemarkActivity.class, remarkIntent).setup();
        ((android.widget.EditText) remark.get().findViewById(com.ralmetro.R.id.et_atte_today_shift_remark))
                .setText("Left early for the dentist");
        assertEquals("26/140", ((android.widget.TextView) remark.get()
                .findViewById(com.ralmetro.R.id.tv_atte_today_shift_remark_content_num)).getText().toString());
        remark.get().findViewById(com.ralmetro.R.id.tv_atte_left).performClick();
        assertTrue(remark.get().isFinishing());
        remark.destroy();
        shift.destroy();
        panel.destroy();
    }

    /**
     * A day's record in detail: the day's check-in (made earlier on another phone, late) is shown on the panel's
     * page; a tap on its row opens the record's detail with its place.
     */
    @Test
    public void checkInOfTheDayOpensInDetailFromThePanel() throws Exception {
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> panel = openPanel();
        org.robolectric.android.controller.ActivityController<AttendanceRecordsDetailActivity> detail = openDetail(panel);
        assertEquals("Gate 3, Harbour Road",
                ((android.widget.TextView) detail.get().findViewById(com.ralmetro.R.id.tv_place_rp_loca)).getText().toString());
        detail.destroy();
        panel.destroy();
    }

    /**
     * An appeal: from the late check-in's detail the appeal button opens the appeal screen; the reason typed and
     * committed goes to the server with the record's id, and the stored record keeps it.
     */
    @Test
    public void appealOnALateCheckInIsCommittedAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> panel = openPanel();
        org.robolectric.android.controller.ActivityController<AttendanceRecordsDetailActivity> detail = openDetail(panel);
        detail.get().findViewById(com.ralmetro.R.id.record_detail_title_state_btn).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CommitAppeaActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<CommitAppeaActivity> appeal =
                Robolectric.buildActivity(CommitAppeaActivity.class, next).setup();
        ((android.widget.EditText) appeal.get().findViewById(com.ralmetro.R.id.edt_act_commit_appea_content))
                .setText("The gate was closed");
        appeal.get().findViewById(com.ralmetro.R.id.tv_atte_right).performClick();

        com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(
                awaitRequest("commitAppeal.json", 0).bodyText()).getAsJsonObject();
        assertEquals("The gate was closed", sent.get("text").getAsString());
        com.ixrarel.attendance.model.AttendanceRecord kept = null;
        for (long t = 0; t < 10000 && (kept == null || kept.abnormal == null); t += 100) {
            idle(100);
            kept = manager.getAttendanceRecord(jid, System.currentTimeMillis()).attendance_record.get(0)
                    .time_section_records.get(0).sign_in_info;
        }
        assertEquals(sent.get("attendance_record_id").getAsString(), kept.record_id);
        assertEquals("The gate was closed", kept.abnormal.abnormal_appeal);
        assertTrue(appeal.get().isFinishing());
        appeal.destroy();
        detail.destroy();
        panel.destroy();
    }

    /**
     * The track: the panel's title button opens the day's track, which asks the server for the day's records and
     * lists the check-in made that day.
     */
    @Test
    public void trackOfTheDayOpenedFromThePanelListsTheCheckIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> panel = openPanel();
        checkInOnAnotherPhone();
        panel.get().findViewById(com.ralmetro.R.id.tv_atte_right).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AtteTrackActivity.class.getName(), next.getComponent().getClassName());

        int before = server.received.size();
        org.robolectric.android.controller.ActivityController<AtteTrackActivity> track =
                Robolectric.buildActivity(AtteTrackActivity.class, next).setup();
        awaitRequest("fetchUserAttendanceRecords.json", before);
        android.widget.ListView list = track.get().findViewById(com.ralmetro.R.id.lv_atte_track_data_list);
        boolean listed = false;
        for (long t = 0; t < 10000 && !listed; t += 100) {
            idle(100);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                listed |= item instanceof com.ixrarel.attendance.model.AttendanceRecord
                        && "Gate 3, Harbour Road".equals(((com.ixrarel.attendance.model.AttendanceRecord) item).location_description);
            }
        }
        assertTrue(listed);
        track.destroy();
        panel.destroy();
    }

    /** Checks in late on another phone (as its app sends it), then opens the check-in's detail from the panel. */
    private org.robolectric.android.controller.ActivityController<AttendanceRecordsDetailActivity> openDetail(
            org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> panel) throws Exception {
        checkInOnAnotherPhone();
        // the panel's refresh button fetches the rule and the day's records again
        int before = server.received.size();
        panel.get().findViewById(com.ralmetro.R.id.btn_atte_main_net_refresh).performClick();
        awaitRequest("fetchUserAttendanceRecords.json", before);
        android.view.View row = null;
        for (long t = 0; t < 10000 && row == null; t += 100) {
            idle(100);
            android.view.View page = panel.get().findViewById(com.ralmetro.R.id.rl_atte_main_sign_in_info_vp);
            row = page != null && page.getVisibility() == android.view.View.VISIBLE ? page : null;
        }
        assertNotNull(row);
        row.performClick();
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttendanceRecordsDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AttendanceRecordsDetailActivity.class, next).setup();
    }

    /** The user checks in now (late for the day shift) on another phone, as its app sends it. */
    private void checkInOnAnotherPhone() throws Exception {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                + "attendance/attendance/v8/commitAttendanceRecord.json").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"jid\":\"" + jid + "\",\"action\":1,\"device_identifier\":\"phone-2\","
                + "\"time_stamp\":" + System.currentTimeMillis() + ",\"address\":{\"text\":\"Gate 3, Harbour Road\"},"
                + "\"info\":{\"latitude\":39.9101,\"longitude\":116.4001}}").getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    /**
     * The attendance alarm: once the panel has the rule it sets the server-time alarm (the manifest's receiver)
     * to go off every minute; as the clock reaches its times the receiver fires and on every second minute asks
     * the server for the rule again.
     */
    @Test
    public void serverTimeAlarmSetByThePanelFiresEveryMinuteAndFetchesTheRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowAlarmManager alarms = org.robolectric.Shadows.shadowOf(
                (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        com.ralmetro.service.AlarmServerTimeReceiver.count = 0;
        // alarms go off as the clock reaches their times
        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> panel;
        try {
            panel = openPanel();
            org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = null;
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                Intent fired = org.robolectric.Shadows.shadowOf(a.operation).getSavedIntent();
                if (fired.getComponent() != null && fired.getComponent().getClassName().equals(
                        com.ralmetro.service.AlarmServerTimeReceiver.class.getName())) {
                    alarm = a;
                }
            }
            assertNotNull(alarm);
            assertEquals(60000L, alarm.interval);
            assertEquals("UPDATE_SERVER_TIME", org.robolectric.Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
            // its first time was when it was set: one tick so far
            assertEquals(1, com.ralmetro.service.AlarmServerTimeReceiver.count);

            int before = server.received.size();
            ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(0, com.ralmetro.service.AlarmServerTimeReceiver.count);
            awaitRequest("fetchConfig.json", before);
        } finally {
            org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(false);
        }
        panel.destroy();
    }

    /**
     * A location report with a photo: the panel's report button opens the report screen; its add tile opens the
     * camera, whose picture comes back to the grid; on submit the photo is uploaded to the file server and the
     * place is reported with the remark and the uploaded photo's id.
     */
    @Test
    public void locationReportWithAPhotoUploadsItAndReportsThePlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> panel = openPanel();
        panel.get().findViewById(com.ralmetro.R.id.up_imageview_current).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AttendanceReportLocationActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<AttendanceReportLocationActivity> report =
                Robolectric.buildActivity(AttendanceReportLocationActivity.class, next).setup();
        // the phone's storage, where the camera writes
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.widget.GridView grid = report.get().findViewById(com.ralmetro.R.id.gridview_atte_rp_loca);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent camera = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(report.get())
                .getNextStartedActivityForResult(); started != null && camera == null;
                started = org.robolectric.Shadows.shadowOf(report.get()).getNextStartedActivityForResult()) {
            camera = started.requestCode == 100 ? started.intent : null;
        }
        assertNotNull(camera);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera covers the screen, takes the picture into the file it was given and returns
        report.pause().saveInstanceState(new android.os.Bundle()).stop();
        java.io.File picture = new java.io.File(AttendanceReportLocationActivity.photoPath);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        report.restart().resume();
        org.robolectric.Shadows.shadowOf(report.get()).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        for (long t = 0; t < 5000 && report.get().photos.isEmpty(); t += 100) {
            idle(100);
        }
        assertEquals(1, report.get().photos.size());

        ((android.widget.EditText) report.get().findViewById(com.ralmetro.R.id.et_rp_loca_remark)).setText("At the client's");
        report.get().findViewById(com.ralmetro.R.id.tv_atte_right).performClick();
        int before = server.received.size();
        StandInServer.Request upload = null;
        StandInServer.Request reported = null;
        for (long t = 0; t < 15000 && reported == null; t += 100) {
            idle(100);
            StandInServer.Request[] all = server.received.toArray(new StandInServer.Request[0]);
            for (int i = before; i < all.length; i++) {
                upload = all[i].path.equals("/fs/upload") ? all[i] : upload;
                reported = all[i].path.endsWith("reportArrive.json") ? all[i] : reported;
            }
        }
        assertNotNull(upload);
        assertTrue(upload.bodyText().contains("name=\"httpfile\""));
        assertNotNull(reported);
        com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(reported.bodyText()).getAsJsonObject();
        assertEquals("At the client's", sent.get("remark").getAsString());
        assertEquals(39.9101, sent.getAsJsonObject("info").get("latitude").getAsDouble(), 1e-6);
        assertEquals(1, sent.getAsJsonArray("image_list").size());
        assertTrue(sent.getAsJsonArray("image_list").get(0).getAsString().startsWith("fs-"));
        report.destroy();
        panel.destroy();
    }

    /**
     * The panel as the workbench opens it, for a user with a rule (a place on Harbour Road) and a day shift, the
     * device located inside the place.
     */
    private org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> openPanel() throws Exception {
        AttendanceRoutes.setRule(jid, "r1", 5, 39.91, 116.40, 200, "Harbour Road");
        AttendanceRoutes.setShift(jid, "s1", "Day", 0L, 86399000L, 0);
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9101);
        fix.setLongitude(116.4001);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        com.ixrarel.mobile.android.config.AppUtils.sortOrder = 0;
        // the user chose to be reminded earlier, as the server tells the panel
        AttendanceRoutes.setReminder(com.ixrarel.mobile.apiframework.config.AppInfo.token, 2);
        org.robolectric.android.controller.ActivityController<AttendanceMainPanelActivity> controller =
                Robolectric.buildActivity(AttendanceMainPanelActivity.class, new Intent(app, AttendanceMainPanelActivity.class)).setup();
        idle(3000);
        return controller;
    }

    /** The first request to path ...name sent for the user after the first {@code after} requests, once it is there. */
    private StandInServer.Request awaitRequest(String name, int after) throws InterruptedException {
        for (long t = 0; t < 10000; t += 100) {
            StandInServer.Request[] all = server.received.toArray(new StandInServer.Request[0]);
            for (int i = after; i < all.length; i++) {
                if (all[i].path.endsWith(name) && all[i].bodyText().contains(jid)) {
                    return all[i];
                }
            }
            idle(100);
        }
        throw new AssertionError("no " + name + " sent");
    }

    /** The device's geocoder: the fix's street address. */
    @Implements(Geocoder.class)
    public static class Place {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Gate 3, Harbour Road");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** Lets the app's threads run for ms and the main looper (and its clock) follow. */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }
}
