package com.ralmetro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ralmetro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.AttendanceRoutes;
import standin.StandInServer;

/**
 * The attendance jobs as a user runs them: the account typed into the login screen (TypedLogin, against the
 * stand-ins), the workbench's attendance entry opening the panel, then the views the user taps. The attendance
 * server's rule and shift of the user are set as its administrator sets them (AttendanceRoutes); the device is
 * located inside the rule's place (on Harbour Road).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendancePanelTest.Place.class)
public class AttendancePanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<MainFrame> frame;
    private String jid;

    @After
    public void logout() {
        frame.pause().stop().destroy();
        TypedLogin.logout();
    }

    /**
     * The reminder (an alarm of the server's): the panel asks the attendance server for the user's rule; its sign
     * button, before the user has chosen how to be reminded, asks for that first. The choice to be reminded goes to
     * the attendance server (which reminds: nothing in this version sets the local alarm AlarmAtteNotifyReceiver)
     * and is kept as the server answered it.
     */
    @Test
    public void panelOpenedFromTheWorkbenchAsksForTheRuleAndTheSignButtonAsksForTheReminderFirst() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("otto", "otto1357", 0);
        assertNotNull(awaitRequest("fetchConfig.json", 0));
        panel.get().findViewById(R.id.rl_atte_main_sign_vp).performClick();
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        int before = server.received.size();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_listview_items);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertEquals(2, json(awaitAny("dealAttendRemind.json", before)).get("awokerole").getAsInt());
        String told = app.getString(R.string.IDS_ATTENDANCE_OTHER_00003);
        for (long t = 0; t < 5000 && !told.equals(ShadowToast.getTextOfLatestToast()); t += 100) {
            idle(100);
        }
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        // kept for the next start
        com.ixrarel.mobile.android.config.AppUtils.sortOrder = -1;
        AttendanceUtils.settings.loadAwokeRole();
        assertEquals(2, com.ixrarel.mobile.android.config.AppUtils.sortOrder);
        panel.destroy();
    }

    /**
     * Check in: located inside the rule's place, the day's first tap on the sign button signs in (action 1) with
     * the place's address, its coordinates and the section's time; the day's records come back and are stored, the
     * panel's row showing the check-in's time (the server's at its receipt); the next tap signs out (action 2), shown
     * with its time too.
     */
    @Test
    public void checkInFromThePanelSendsThePlaceAndTimeAndStoresTheRecord() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("lena", "lena2468", 2);
        int first = server.received.size();
        long checkedIn = System.currentTimeMillis();
        panel.get().findViewById(R.id.rl_atte_main_sign_vp).performClick();
        JsonObject body = json(awaitRequest("commitAttendanceRecord.json", first));
        assertEquals(1, body.get("action").getAsInt());
        assertEquals("Gate 3, Harbour Road", body.getAsJsonObject("address").get("text").getAsString());
        assertEquals(39.9101, body.getAsJsonObject("info").get("latitude").getAsDouble(), 1e-6);
        assertEquals(116.4001, body.getAsJsonObject("info").get("longitude").getAsDouble(), 1e-6);
        // the section's day and start (00:00), whose day the server keeps with the check's time at its receipt
        assertEquals(AttendanceUtils.startOfDay(app, System.currentTimeMillis()), body.get("time_stamp").getAsLong());

        AttendanceRecord signIn = null;
        for (long t = 0; t < 10000 && signIn == null; t += 100) {
            idle(100);
            signIn = stored(AttendanceUtils.settings.getAttendanceRecord(jid, System.currentTimeMillis()));
        }
        assertEquals("Gate 3, Harbour Road", signIn.location_description);
        assertEquals(39.9101, signIn.coordinate.latitude, 1e-6);
        awaitShownTime(panel, R.id.rl_atte_main_sign_in_info_vp, checkedIn);

        int before = server.received.size();
        idle(1000);
        long checkedOut = System.currentTimeMillis();
        panel.get().findViewById(R.id.rl_atte_main_sign_vp).performClick();
        assertEquals(2, json(awaitRequest("commitAttendanceRecord.json", before)).get("action").getAsInt());
        awaitRequest("fetchUserAttendanceRecords.json", before);
        awaitShownTime(panel, R.id.rl_atte_main_sign_out_info_vp, checkedOut);
        panel.destroy();
    }

    /**
     * Today's shift: a tap on the page's shift line opens today's shift screen for the page's day, which asks the
     * server for the day's rule and shift and lists the shift's time sections; its remark line opens the remark
     * screen (whose save is left empty: nothing is sent).
     */
    @Test
    public void todaysShiftOpenedFromThePanelIsFetchedAndListed() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        panel.get().findViewById(R.id.rl_atte_today_shift).performClick();
        int before = server.received.size();
        ActivityController<AtteTodayShiftActivity> shift = open(AtteTodayShiftActivity.class);
        assertEquals(AttendanceUtils.startOfDay(app, shift.getIntent().getLongExtra("dayTime", 0)),
                AttendanceUtils.startOfDay(app, json(awaitRequest("fetchShiftSetting.json", before)).get("date").getAsLong()));
        ListView list = shift.get().findViewById(R.id.lv_atte_today_shift);
        for (long t = 0; t < 5000 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); t += 100) {
            idle(100);
        }
        assertTrue(list.getAdapter().getCount() > 0);
        assertEquals(View.GONE, shift.get().findViewById(R.id.layout_shift_empty).getVisibility());

        // the remark line opens the remark screen, which counts what is typed against its 140 characters
        shift.get().findViewById(R.id.rl_atte_today_shift_remark).performClick();
        ActivityController<TodayShiftRemarkActivity> remark = open(TodayShiftRemarkActivity.class);
        ((EditText) remark.get().findViewById(R.id.et_atte_today_shift_remark)).setText("Left early for the dentist");
        assertEquals("26/140", ((TextView) remark.get().findViewById(R.id.tv_atte_today_shift_remark_content_num)).getText().toString());
        remark.get().findViewById(R.id.tv_atte_left).performClick();
        assertTrue(remark.get().isFinishing());
        remark.destroy();
        shift.destroy();
        panel.destroy();
    }

    /**
     * A time section as a row of today's shift list: the list's adapter binds a fetched section to a fresh row with
     * its range, its length and its flex minutes.
     */
    @Test
    public void timeSectionOfTodaysShiftIsShownAsARowOfTheList() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        panel.get().findViewById(R.id.rl_atte_today_shift).performClick();
        ActivityController<AtteTodayShiftActivity> shift = open(AtteTodayShiftActivity.class);
        ListView list = shift.get().findViewById(R.id.lv_atte_today_shift);
        com.ralmetro.adapter.TimeSectionAdapter adapter = (com.ralmetro.adapter.TimeSectionAdapter)
                ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (long t = 0; t < 5000 && adapter.getCount() == 0; t += 100) {
            idle(100);
        }
        com.ixrarel.attendance.model.TimeSectionRecord section =
                ((com.ixrarel.attendance.model.ShiftInfo) adapter.getItem(0)).time_section.get(0);
        adapter.setItems(new java.util.ArrayList<Object>(Collections.singletonList(section)));
        View row = adapter.getView(0, null, list);
        assertEquals(com.ralmetro.util.TimeFormatter.formatTime(section.sign_in_date) + "-"
                        + com.ralmetro.util.TimeFormatter.formatTime(section.sign_out_date),
                ((TextView) row.findViewById(R.id.tv_item_atte_shift_normal)).getText().toString());
        assertEquals(app.getString(R.string.IDS_ATTENDANCE_TRACK_00034) + "23" + app.getString(R.string.IDS_ATTENDANCE_TRACK_00035),
                ((TextView) row.findViewById(R.id.tv_item_atte_shift_timelength)).getText().toString());
        assertEquals("," + app.getString(R.string.IDS_ATTENDANCE_TRACK_00036) + "0" + app.getString(R.string.IDS_ATTENDANCE_TRACK_00037),
                ((TextView) row.findViewById(R.id.tv_item_atte_shift_flex)).getText().toString());
        shift.destroy();
        panel.destroy();
    }

    /** A day's record in detail: the day's check-in (made on another phone, late) opens from the panel's page. */
    @Test
    public void checkInOfTheDayOpensInDetailFromThePanel() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        ActivityController<AttendanceRecordsDetailActivity> detail = openDetail(panel);
        assertEquals("Gate 3, Harbour Road", ((TextView) detail.get().findViewById(R.id.tv_place_rp_loca)).getText().toString());
        detail.destroy();
        panel.destroy();
    }

    /**
     * An appeal: from the late check-in's detail the appeal button opens the appeal screen; the reason typed and
     * committed goes to the server with the record's id, and the stored record keeps it.
     */
    @Test
    public void appealOnALateCheckInIsCommittedAndKept() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        ActivityController<AttendanceRecordsDetailActivity> detail = openDetail(panel);
        detail.get().findViewById(R.id.record_detail_title_state_btn).performClick();
        ActivityController<CommitAppeaActivity> appeal = open(CommitAppeaActivity.class);
        ((EditText) appeal.get().findViewById(R.id.edt_act_commit_appea_content)).setText("The gate was closed");
        appeal.get().findViewById(R.id.tv_atte_right).performClick();

        JsonObject sent = json(awaitRequest("commitAppeal.json", 0));
        assertEquals("The gate was closed", sent.get("text").getAsString());
        AttendanceRecord kept = null;
        for (long t = 0; t < 10000 && (kept == null || kept.abnormal == null); t += 100) {
            idle(100);
            kept = stored(AttendanceUtils.settings.getAttendanceRecord(jid, System.currentTimeMillis()));
        }
        assertEquals(sent.get("attendance_record_id").getAsString(), kept.record_id);
        assertEquals("The gate was closed", kept.abnormal.abnormal_appeal);
        assertTrue(appeal.get().isFinishing());
        appeal.destroy();
        detail.destroy();
        panel.destroy();
    }

    /** Leaving an appeal: back, with a reason typed but not committed, asks whether to leave the appeal screen. */
    @Test
    public void backFromAnAppealWithAReasonTypedAsksBeforeLeaving() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        ActivityController<AttendanceRecordsDetailActivity> detail = openDetail(panel);
        detail.get().findViewById(R.id.record_detail_title_state_btn).performClick();
        ActivityController<CommitAppeaActivity> appeal = open(CommitAppeaActivity.class);
        ((EditText) appeal.get().findViewById(R.id.edt_act_commit_appea_content)).setText("Stuck at the level crossing");
        appeal.get().findViewById(R.id.tv_atte_left).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(appeal.get().isFinishing());
        appeal.destroy();
        detail.destroy();
        panel.destroy();
    }

    /**
     * The track: the panel's title button opens the day's track, on its map part, which shows the day's check-in;
     * the switch button shows the list part (the check-in listed) and again the map part, each alone.
     */
    @Test
    public void trackOfTheDayShowsTheCheckInOnTheMapAndInTheList() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        checkInOnAnotherPhone(jid);
        panel.get().findViewById(R.id.tv_atte_right).performClick();
        int before = server.received.size();
        ActivityController<AtteTrackActivity> track = open(AtteTrackActivity.class);
        awaitRequest("fetchUserAttendanceRecords.json", before);
        View map = track.get().findViewById(R.id.map_attendance_track);
        com.amap.api.maps2d.model.LatLng shown = null;
        for (long t = 0; t < 10000 && (shown == null || Math.abs(shown.latitude - 39.9101) > 1e-4); t += 100) {
            idle(100);
            shown = ((com.amap.api.maps2d.MapView) map).getMap().getCameraPosition().target;
        }
        assertTrue(map.isShown());
        assertEquals(39.9101, shown.latitude, 1e-4);
        assertEquals(116.4001, shown.longitude, 1e-4);

        View switchButton = track.get().findViewById(R.id.tv_atte_right);
        switchButton.performClick();
        idle(100);
        ListView list = track.get().findViewById(R.id.lv_atte_track_data_list);
        assertTrue(list.isShown());
        assertFalse(map.isShown());
        boolean listed = false;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            listed |= item instanceof AttendanceRecord && "Gate 3, Harbour Road".equals(((AttendanceRecord) item).location_description);
        }
        assertTrue(listed);
        switchButton.performClick();
        idle(100);
        assertTrue(map.isShown());
        assertFalse(list.isShown());
        track.destroy();
        panel.destroy();
    }

    /**
     * The track's list part for a past day whose record lists a rest-day shift before a working shift: the working
     * shift's sign-in and sign-out, never made, are listed as missed.
     */
    @Test
    public void trackListOfAPastDayListsTheMissedChecksOfAShiftAfterARestDay() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        long day = AttendanceUtils.startOfDay(app, System.currentTimeMillis() - 86400000L);
        AttendanceRecordSet set = new AttendanceRecordSet();
        set.date = day;
        for (String id : new String[]{"-2", "s1"}) {
            com.ixrarel.attendance.model.ShiftEntity shift = new com.ixrarel.attendance.model.ShiftEntity();
            shift.shift_id = id;
            com.ixrarel.attendance.model.TimeEntry section = new com.ixrarel.attendance.model.TimeEntry();
            section.section_id = id + "-1";
            section.start_date = day + 9 * 3600000L;
            section.end_date = day + 18 * 3600000L;
            shift.time_section_records.add(section);
            set.attendance_record.add(shift);
        }
        com.ralmetro.adapter.AttendanceListAdapter list = new com.ralmetro.adapter.AttendanceListAdapter(panel.get());
        list.setRecords(set);
        int missed = 0;
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItem(i);
            missed += row instanceof AttendanceRecord && "s1".equals(((AttendanceRecord) row).Shift_id) ? 1 : 0;
        }
        assertEquals(2, missed);
        panel.destroy();
    }

    /**
     * The team members: for a user whom the administrator lets see the team's attendance, the track's map part
     * offers the team; its screen lists the company's other people (from the attendance server's tree), and the one
     * picked has the day's track shown: the track asks for that colleague's records.
     */
    @Test
    public void teamMembersOfTheCompanyListedAndAColleaguesTrackShown() throws Exception {
        AttendanceRoutes.setPermission("1001@2001", "301");
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        AttendanceRoutes.setShift("1006@2001", "s1", "Day", 0L, 86399000L, 0);
        checkInOnAnotherPhone("1006@2001");
        panel.get().findViewById(R.id.tv_atte_right).performClick();
        ActivityController<AtteTrackActivity> track = open(AtteTrackActivity.class);
        View team = track.get().findViewById(R.id.atte_track_map_bottom_tv);
        for (long t = 0; t < 10000 && !team.isShown(); t += 100) {
            idle(100);
        }
        team.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(track.get()).getNextStartedActivityForResult();
        assertEquals(TeamMembersActivity.class.getName(), asked.intent.getComponent().getClassName());
        ActivityController<TeamMembersActivity> members = Robolectric.buildActivity(TeamMembersActivity.class, asked.intent).setup();
        ListView people = members.get().findViewById(R.id.layout_team_members_list);
        for (long t = 0; t < 10000 && people.getAdapter().getCount() < 3; t += 100) {
            idle(100);
        }
        // the list's first row is its header; the signed-in user is left out
        assertEquals(3, people.getAdapter().getCount());
        int otto = -1;
        for (int i = 1; i < people.getAdapter().getCount(); i++) {
            com.ixrarel.attendance.model.ContactUser user = (com.ixrarel.attendance.model.ContactUser) people.getAdapter().getItem(i);
            otto = "otto".equals(user.getName()) ? i : otto;
            assertFalse("1001@2001".equals(user.getJid()));
        }
        people.performItemClick(people.getAdapter().getView(otto, null, people), otto, otto);
        assertTrue(members.get().isFinishing());

        int before = server.received.size();
        shadowOf(track.get()).receiveResult(asked.intent, shadowOf(members.get()).getResultCode(), shadowOf(members.get()).getResultIntent());
        assertNotNull(await("fetchUserAttendanceRecords.json", "\"1006@2001\"", before));
        // the colleague's check-in on the map part
        com.amap.api.maps2d.MapView map = track.get().findViewById(R.id.map_attendance_track);
        for (long t = 0; t < 10000 && Math.abs(map.getMap().getCameraPosition().target.latitude - 39.9101) > 1e-4; t += 100) {
            idle(100);
        }
        assertEquals(39.9101, map.getMap().getCameraPosition().target.latitude, 1e-4);
        members.destroy();
        track.destroy();
        panel.destroy();
    }

    /**
     * The attendance alarm: once the panel has the rule it sets the server-time alarm (the manifest's receiver) to
     * go off every minute; as the clock reaches its times the receiver fires and on every second tick asks the
     * server for the rule again.
     */
    @Test
    public void serverTimeAlarmSetByThePanelFiresEveryMinuteAndFetchesTheRule() throws Exception {
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        com.ralmetro.service.AlarmServerTimeReceiver.count = 0;
        // alarms go off as the clock reaches their times
        ShadowAlarmManager.setAutoSchedule(true);
        ActivityController<AttendanceMainPanelActivity> panel;
        try {
            panel = openPanel("demo", "demo1234", 2);
            ShadowAlarmManager.ScheduledAlarm alarm = null;
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                Intent fired = shadowOf(a.operation).getSavedIntent();
                if (fired.getComponent() != null && fired.getComponent().getClassName().equals(
                        com.ralmetro.service.AlarmServerTimeReceiver.class.getName())) {
                    alarm = a;
                }
            }
            assertEquals(60000L, alarm.interval);
            assertEquals("UPDATE_SERVER_TIME", shadowOf(alarm.operation).getSavedIntent().getAction());
            // two minutes: two ticks, one of them a second one, which asks for the rule
            int ticks = com.ralmetro.service.AlarmServerTimeReceiver.count;
            int before = server.received.size();
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            assertEquals((ticks + 1) % 2, com.ralmetro.service.AlarmServerTimeReceiver.count);
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            assertEquals(ticks, com.ralmetro.service.AlarmServerTimeReceiver.count);
            awaitRequest("fetchConfig.json", before);
        } finally {
            ShadowAlarmManager.setAutoSchedule(false);
        }
        panel.destroy();
    }

    /**
     * A check-in's photo (the place reported with a photo): the panel's report button opens the report screen; its
     * add tile opens the camera, whose picture comes back to the grid, and a tap on it shows it full size
     * (AtteShowCameraViewActivity); on submit the photo is uploaded to the file server, the place is reported with
     * the remark and the photo's id, and the day's track opens with the report and its photo stored.
     */
    @Test
    public void locationReportWithAPhotoUploadsItAndReportsThePlace() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        panel.get().findViewById(R.id.up_imageview_current).performClick();
        ActivityController<AttendanceReportLocationActivity> report = open(AttendanceReportLocationActivity.class);
        // the phone's storage, where the camera writes
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.widget.GridView grid = report.get().findViewById(R.id.gridview_atte_rp_loca);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent camera = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(report.get())
                .getNextStartedActivityForResult(); started != null && camera == null;
                started = shadowOf(report.get()).getNextStartedActivityForResult()) {
            camera = started.requestCode == 100 ? started.intent : null;
        }
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera covers the screen, takes the picture into the file it was given and returns
        report.pause().saveInstanceState(new android.os.Bundle()).stop();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(AttendanceReportLocationActivity.photoPath)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        report.restart().resume();
        shadowOf(report.get()).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        for (long t = 0; t < 5000 && report.get().photos.isEmpty(); t += 100) {
            idle(100);
        }
        grid.getAdapter().getView(0, null, grid).performClick();
        ActivityController<AtteShowCameraViewActivity> preview = open(AtteShowCameraViewActivity.class);
        assertNotNull(((android.widget.ImageView) preview.get().findViewById(R.id.iv_atte_show_showcameraview)).getDrawable());
        preview.destroy();

        ((EditText) report.get().findViewById(R.id.et_rp_loca_remark)).setText("At the client's");
        int before = server.received.size();
        report.get().findViewById(R.id.tv_atte_right).performClick();
        assertTrue(awaitAny("/fs/upload", before).bodyText().contains("name=\"httpfile\""));
        JsonObject sent = json(awaitAny("reportArrive.json", before));
        assertEquals("At the client's", sent.get("remark").getAsString());
        assertEquals(39.9101, sent.getAsJsonObject("info").get("latitude").getAsDouble(), 1e-6);
        String photo = sent.getAsJsonArray("image_list").get(0).getAsString();
        assertTrue(photo.startsWith("fs-"));

        ActivityController<AtteTrackActivity> track = open(AtteTrackActivity.class);
        com.ixrarel.attendance.model.LocationReport kept = keptReport("At the client's");
        assertEquals(photo, AttendanceUtils.settings.loadRecord(kept.RecordID).image_list.get(0));
        track.destroy();
        report.destroy();
        panel.destroy();
    }

    /** The report's remark: the keyboard's action key (which sends no key event) leaves the remark and the screen as they are. */
    @Test
    public void keyboardActionInTheReportsRemarkKeepsTheScreen() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        panel.get().findViewById(R.id.up_imageview_current).performClick();
        ActivityController<AttendanceReportLocationActivity> report = open(AttendanceReportLocationActivity.class);
        EditText remark = report.get().findViewById(R.id.et_rp_loca_remark);
        remark.setText("At the client's");
        remark.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("At the client's", remark.getText().toString());
        assertFalse(report.get().isFinishing());
        report.destroy();
        panel.destroy();
    }

    /**
     * A place report on a phone without a location fix: the fixes tried all come back empty, the screen says so and
     * stays open; past the screen's five-second timeout it still sends no report (nor closes).
     */
    @Test
    public void placeReportWithoutALocationFixStaysOpenAndSendsNothing() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        panel.get().findViewById(R.id.up_imageview_current).performClick();
        ActivityController<AttendanceReportLocationActivity> report = open(AttendanceReportLocationActivity.class);
        // the phone has lost its fix (indoors)
        for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.PASSIVE_PROVIDER}) {
            shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(provider, null);
        }
        ((EditText) report.get().findViewById(R.id.et_rp_loca_remark)).setText("At the client's");
        // the submit button takes no tap within half a second of the last
        idle(1000);
        report.get().findViewById(R.id.tv_atte_right).performClick();
        String told = app.getString(R.string.IDS_AttendanceReportLocationActivity_0002);
        for (long t = 0; t < 5000 && !told.equals(ShadowToast.getTextOfLatestToast()); t += 100) {
            idle(100);
        }
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(report.get().isFinishing());
        report.destroy();
        panel.destroy();
    }

    /** A place reported without a location (on another device) is kept with the day's track and loads again by its id. */
    @Test
    public void placeReportedWithoutALocationLoadsAgainFromTheTrack() throws Exception {
        ActivityController<AttendanceMainPanelActivity> panel = openPanel("demo", "demo1234", 2);
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                + "attendance/attendance/v8/reportArrive.json").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("x-uid", jid.split("@")[0]);
        post.setRequestProperty("x-cid", jid.split("@")[1]);
        post.getOutputStream().write("{\"action\":1,\"remark\":\"Working from home\"}".getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());

        panel.get().findViewById(R.id.tv_atte_right).performClick();
        ActivityController<AtteTrackActivity> track = open(AtteTrackActivity.class);
        com.ixrarel.attendance.model.LocationReport kept = keptReport("Working from home");
        assertEquals("Working from home", AttendanceUtils.settings.loadRecord(kept.RecordID).remark);
        track.destroy();
        panel.destroy();
    }

    /**
     * Logs in by typing the account; the administrator's rule (a place on Harbour Road) and day shift for the user,
     * the device located inside the place and its reminder choice as the attendance server keeps it; the workbench's
     * attendance entry opens the panel.
     */
    private ActivityController<AttendanceMainPanelActivity> openPanel(String account, String password, int reminder)
            throws Exception {
        // a first start: the databases of an earlier test's login are gone too (the database layer keeps the first
        // test's Application, whose databases TypedLogin's own forgetting does not reach)
        com.raizlabs.android.dbflow.config.FlowManager.close();
        Context held = com.raizlabs.android.dbflow.config.FlowManager.getContext();
        for (String database : held.databaseList()) {
            held.deleteDatabase(database);
        }
        frame = TypedLogin.as(account, password);
        server = StandInServer.start();
        jid = UserSession.getInstance().getJid();
        AttendanceRoutes.setRule(jid, "r1", 5, 39.91, 116.40, 200, "Harbour Road");
        AttendanceRoutes.setShift(jid, "s1", "Day", 0L, 86399000L, 0);
        AttendanceRoutes.setReminder(AppInfo.token, reminder);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9101);
        fix.setLongitude(116.4001);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        frame.get().findViewById(com.ixrarel.mobile.android.ixrarel.R.id.workbench_add_operator).performClick();
        ListView entries = frame.get().popupMenu.getContentView().findViewById(com.ixrarel.mobile.android.ixrarel.R.id.menu_item_list);
        int attendance = java.util.Arrays.asList(app.getResources().getStringArray(
                com.ixrarel.mobile.android.ixrarel.R.array.workbench_titles)).indexOf("Attendance");
        entries.performItemClick(entries.getAdapter().getView(attendance, null, entries), attendance, attendance);
        ActivityController<AttendanceMainPanelActivity> panel = open(AttendanceMainPanelActivity.class);
        idle(3000);
        return panel;
    }

    /** The screen of that class that the app starts next, set up. */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) throws InterruptedException {
        Intent next = TypedLogin.next(screen, 5);
        assertNotNull(screen.getSimpleName() + " not started", next);
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Checks in late on another phone (as its app sends it), then opens the check-in's detail from the panel. */
    private ActivityController<AttendanceRecordsDetailActivity> openDetail(
            ActivityController<AttendanceMainPanelActivity> panel) throws Exception {
        checkInOnAnotherPhone(jid);
        // the panel's refresh button fetches the rule and the day's records again
        int before = server.received.size();
        panel.get().findViewById(R.id.btn_atte_main_net_refresh).performClick();
        awaitRequest("fetchUserAttendanceRecords.json", before);
        View row = null;
        for (long t = 0; t < 10000 && row == null; t += 100) {
            idle(100);
            View page = panel.get().findViewById(R.id.rl_atte_main_sign_in_info_vp);
            row = page != null && page.getVisibility() == View.VISIBLE ? page : null;
        }
        row.performClick();
        return open(AttendanceRecordsDetailActivity.class);
    }

    /** Waits for the panel's row to show, as HH:mm, a time from {@code from} (just before the tap) to now. */
    private void awaitShownTime(ActivityController<AttendanceMainPanelActivity> panel, int row, long from)
            throws InterruptedException {
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("HH:mm");
        String shown = null;
        for (long t = 0; t < 10000; t += 100) {
            View page = panel.get().findViewById(row);
            shown = page == null ? null : ((TextView) page.findViewById(R.id.tv_item_track_time)).getText().toString();
            if (minute.format(from).equals(shown) || minute.format(System.currentTimeMillis()).equals(shown)) {
                return;
            }
            idle(100);
        }
        throw new AssertionError("shown " + shown + " for a check at " + minute.format(from));
    }

    /** The place report with this remark as the day's track keeps it on the device, waited for up to 10 s. */
    private com.ixrarel.attendance.model.LocationReport keptReport(String remark) throws InterruptedException {
        com.ixrarel.attendance.model.LocationReport kept = null;
        for (long t = 0; t < 10000 && kept == null; t += 100) {
            idle(100);
            AttendanceRecordSet day = AttendanceUtils.settings.getAttendanceRecord(jid, System.currentTimeMillis());
            for (int i = 0; day != null && day.location_report_list != null && i < day.location_report_list.size(); i++) {
                kept = remark.equals(day.location_report_list.get(i).remark) ? day.location_report_list.get(i) : kept;
            }
        }
        return kept;
    }

    /** The user checks in now (late for the day shift) on another phone, as its app sends it. */
    private void checkInOnAnotherPhone(String user) throws Exception {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                + "attendance/attendance/v8/commitAttendanceRecord.json").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"jid\":\"" + user + "\",\"action\":1,\"device_identifier\":\"phone-2\","
                + "\"time_stamp\":" + System.currentTimeMillis() + ",\"address\":{\"text\":\"Gate 3, Harbour Road\"},"
                + "\"info\":{\"latitude\":39.9101,\"longitude\":116.4001}}").getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    /** The day's first section's sign-in as stored on the device; null before it is there. */
    private static AttendanceRecord stored(AttendanceRecordSet day) {
        return day == null || day.attendance_record.isEmpty() || day.attendance_record.get(0).time_section_records == null
                || day.attendance_record.get(0).time_section_records.isEmpty()
                ? null : day.attendance_record.get(0).time_section_records.get(0).sign_in_info;
    }

    private static JsonObject json(StandInServer.Request request) {
        return JsonParser.parseString(request.bodyText()).getAsJsonObject();
    }

    /** The first request to path ...name sent for the user after the first {@code after} requests, once it is there. */
    private StandInServer.Request awaitRequest(String name, int after) throws InterruptedException {
        return await(name, jid, after);
    }

    /** The first request to path ...name after the first {@code after}, once it is there. */
    private StandInServer.Request awaitAny(String name, int after) throws InterruptedException {
        return await(name, "", after);
    }

    private StandInServer.Request await(String path, String text, int after) throws InterruptedException {
        for (long t = 0; t < 20000; t += 100) {
            StandInServer.Request[] all = server.received.toArray(new StandInServer.Request[0]);
            for (int i = after; i < all.length; i++) {
                if (all[i].path.endsWith(path) && all[i].bodyText().contains(text)) {
                    return all[i];
                }
            }
            idle(100);
        }
        throw new AssertionError("no " + path + " sent");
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
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
