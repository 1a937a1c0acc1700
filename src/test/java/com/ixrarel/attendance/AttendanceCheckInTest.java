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

import com.ixrarel.attendance.model.AttendanceResult;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUrls;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.apiframework.model.report.AttGeoInfo;
import com.ixrarel.mobile.apiframework.model.report.AttRecordAddress;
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
 * The rules under the attendance jobs (the jobs themselves run from the typed login in AttendancePanelTest): the
 * attendance manager, set up as the polling receiver sets it up, tells the screens of a check-in the server refuses
 * as a failure carrying the screen's own result; today's shift is told from the store first, then as fetched; the
 * server-time alarm counts no tick before the server's time is known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendanceCheckInTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private StandInServer server;
    private AttendanceManager manager;
    private String jid;

    /** What an attendance screen listens to. */
    public class Screen {
        @Subcriber(threadMode = ThreadMode.Async)
        public void onEvent(BaseResult result) {
            events.add(result);
        }

        @Subcriber(tag = "ad_uifetchshiftsetting", threadMode = ThreadMode.Async)
        public void onEvent(AttendanceShiftResponse result) {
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
