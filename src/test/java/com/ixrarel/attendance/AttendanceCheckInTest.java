package com.ixrarel.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceResult;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.RequestResult;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUrls;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.apiframework.model.report.AttGeoInfo;
import com.ixrarel.mobile.apiframework.model.report.AttRecordAddress;
import com.ixrarel.mobile.apiframework.model.report.CommitAppealBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.FetchShiftSettingBody;
import com.ralmetro.service.AlarmServerTimeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.data.GlobalConfig;
import app.event.MgtManager;
import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;
import standin.AttendanceRoutes;
import standin.StandInServer;

/**
 * Check in and appeal: the attendance manager, set up as the polling receiver sets it up, fetches the day's records
 * (the day's row), sends a check-in with its place, coordinates and time to the attendance server (the stand-in),
 * stores the check-in as the server typed it against the user's shift and tells the screens; an appeal on it is kept
 * with the record. A check-in the server refuses reaches the screens as a failure carrying the screen's own result.
 * Today's shift is fetched and stored; the server-time alarm (the manifest's receiver) asks for the rule again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendanceCheckInTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private StandInServer server;
    private AttendanceManager manager;
    private String jid;

    /** What a screen of the part listens to. */
    public class Screen {
        @Subcriber(tag = "ad_uicommitattendancerecord", threadMode = ThreadMode.Async)
        public void onEvent(RequestResult result) {
            events.add(result);
        }

        @Subcriber(threadMode = ThreadMode.Async)
        public void onEvent(BaseResult result) {
            events.add(result);
        }

        @Subcriber(tag = "ad_uifetchuserattendancerecords", threadMode = ThreadMode.Async)
        public void onEvent(AttendanceRecordSet result) {
            events.add(result);
        }

        @Subcriber(tag = "ad_uifetchshiftsetting", threadMode = ThreadMode.Async)
        public void onEvent(AttendanceShiftResponse result) {
            events.add(result);
        }

        @Subcriber(tag = "ad_uicommitappealInforesult", threadMode = ThreadMode.Async)
        public void onEvent(RecordQueryRequest result) {
            events.add(result);
        }
    }

    private final Screen screen = new Screen();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        jid = "mia" + System.nanoTime() + "@7";
        UrlConfigManager.getInstance().init(context, true);
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setMgtService(server.baseUrl() + "mgt/");
        AttendanceUrls.baseUrl = server.baseUrl() + "attendance/";
        AttendanceUtils.currentUserId = jid;
        AttendanceUtils.currentToken = jid;
        GlobalConfig.serverList = StringUtils.convertJid(jid);
        AppUtils.token = "device-1";
        AttendanceEventPoster.getEventBus().register(screen);
        manager = AttendanceManager.getInstance(context, MgtManager.getInstance(context));
        AttendanceUtils.settings = manager;
        manager.updateConfig(jid, "Mia", "mia", "pw");
    }

    @After
    public void tearDown() {
        AttendanceEventPoster.getEventBus().unregister(screen);
    }

    @Test
    public void checkInIsSentWithPlaceAndTimeStoredAsTheServerTypedItAndAppealed() throws Exception {
        // A day shift from midnight with no flexible minutes: any check-in after midnight is late (type 2).
        AttendanceRoutes.setShift(jid, "s1", "Day", 0L, 86399000L, 0);
        final long now = System.currentTimeMillis();
        final String day = StringUtils.formatDate(now);
        manager.processAttendanceRecord(StringUtils.generateKey(), jid, now, "0", 0L, false, false, null);
        take(AttendanceRecordSet.class);
        assertNotNull(manager.db.queryAttendanceId(jid, day));

        // As the main panel hands it: the result names the time section it checks in for.
        AttendanceResult result = new AttendanceResult();
        result.timeEntry = new TimeEntry();
        manager.sendRequest(checkIn(now), "s1", result);

        RequestResult told = take(RequestResult.class);
        assertEquals(0, told.errorState);
        // The day's records are fetched again after a check-in.
        take(AttendanceRecordSet.class);
        AttendanceRecord signIn = signIn(now);
        assertNotNull(signIn);
        assertEquals("Gate 3, Harbour Road", signIn.location_description);
        assertEquals(39.91, signIn.coordinate.latitude, 1e-6);
        assertEquals(116.40, signIn.coordinate.longitude, 1e-6);
        // Stamped with the (server-corrected) clock of the check-in.
        assertTrue(Math.abs(signIn.stamp - now) < 5000);
        assertEquals(2, signIn.attendance_type[0]);
        StandInServer.Request sent = null;
        for (StandInServer.Request r : server.received.toArray(new StandInServer.Request[0])) {
            if (r.path.endsWith("commitAttendanceRecord.json") && r.bodyText().contains(jid)) {
                sent = r;
            }
        }
        assertNotNull(sent);
        assertTrue(sent.bodyText().contains("Gate 3, Harbour Road"));

        // The appeal, as the appeal screen builds it.
        CommitAppealBody appeal = new CommitAppealBody(jid, "The gate was closed", 1);
        appeal.setAttendanceTimeSectionId(signIn.timesection_id);
        appeal.setAttendanceRecordId(signIn.record_id);
        appeal.setStamp(signIn.stamp);
        manager.sendTimedRequest(appeal, signIn.RecordID, signIn.stamp);

        // The versions agree (nothing else changed the day), so the appeal is kept on the stored record itself.
        assertEquals(0, take(RecordQueryRequest.class).execStatus);
        assertEquals("The gate was closed", signIn(now).abnormal.abnormal_appeal);
    }

    @Test
    public void checkInTheServerRefusesReachesTheScreenWithItsResult() throws Exception {
        // No shift is set for this user, so the server refuses the check-in.
        long now = System.currentTimeMillis();
        AttendanceResult result = new AttendanceResult();
        manager.sendRequest(checkIn(now), "s1", result);

        BaseResult failed = take(BaseResult.class);
        assertEquals(24577, failed.type);
        assertEquals(1, failed.errorCode);
        assertSame(result, failed.obj);
    }

    @Test
    public void todaysShiftIsFetchedAndThenShownFromTheStoreFirst() throws Exception {
        AttendanceRoutes.setShift(jid, "s9", "Early", 6 * 3600000L, 14 * 3600000L, 15);
        long now = System.currentTimeMillis();
        manager.commitAttendanceRecord(new FetchShiftSettingBody(jid, now, "0"));

        AttendanceShiftResponse fetched = take(AttendanceShiftResponse.class);
        assertEquals(1, fetched.attendance_shift_list.size());
        assertEquals("Early", fetched.attendance_shift_list.get(0).shift_name);
        assertEquals(15, fetched.attendance_shift_list.get(0).time_section.get(0).flex_time);

        // Asked again, the stored shift is told at once, before the server answers.
        int asked = server.received.size();
        manager.commitAttendanceRecord(new FetchShiftSettingBody(jid, now, "0"));
        AttendanceShiftResponse stored = take(AttendanceShiftResponse.class);
        assertEquals("s9", stored.attendance_shift_list.get(0).shift_id);
        assertNotNull(take(AttendanceShiftResponse.class));
        assertTrue(server.received.size() > asked);
    }

    @Test
    public void serverTimeAlarmFetchesTheRuleOnEverySecondTickOnceTheServerTimeIsKnown() throws Exception {
        AttendanceRoutes.setRule(jid, "r1", 5, 39.91, 116.40, 200, "Harbour Road");
        Context context = RuntimeEnvironment.getApplication();
        Intent tick = new Intent(context, AlarmServerTimeReceiver.class).setAction("UPDATE_SERVER_TIME");
        AlarmServerTimeReceiver.count = 0;

        AttendanceUtils.startTimeMillis = 0;
        context.sendBroadcast(tick);
        context.sendBroadcast(tick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AlarmServerTimeReceiver.count);

        AttendanceUtils.startTimeMillis = System.currentTimeMillis();
        context.sendBroadcast(tick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AlarmServerTimeReceiver.count);
        context.sendBroadcast(tick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AlarmServerTimeReceiver.count);
        assertNotNull(await(() -> {
            for (StandInServer.Request r : server.received.toArray(new StandInServer.Request[0])) {
                if (r.path.endsWith("fetchConfig.json") && r.bodyText().contains(jid)) {
                    return r;
                }
            }
            return null;
        }));
    }

    private CommitAttRecBody checkIn(long now) {
        CommitAttRecBody body = new CommitAttRecBody();
        body.setJid(jid);
        body.setAction(1);
        body.setTimeStamp(now);
        AttRecordAddress address = new AttRecordAddress();
        address.setText("Gate 3, Harbour Road");
        body.setAddress(address);
        body.setInfo(new AttGeoInfo(116.40, 39.91, 0.0, now));
        return body;
    }

    private AttendanceRecord signIn(long day) {
        AttendanceRecordSet set = manager.getAttendanceRecord(jid, day);
        if (set.attendance_record.isEmpty() || set.attendance_record.get(0).time_section_records == null
                || set.attendance_record.get(0).time_section_records.isEmpty()) {
            return null;
        }
        return set.attendance_record.get(0).time_section_records.get(0).sign_in_info;
    }

    private <T> T take(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object e = events.poll(100, TimeUnit.MILLISECONDS);
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " told");
    }

    /** The value once it is there (the answers come on the API client's thread); null after 10 s. */
    private static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v = value.call();
        while (v == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            v = value.call();
        }
        return v;
    }
}
