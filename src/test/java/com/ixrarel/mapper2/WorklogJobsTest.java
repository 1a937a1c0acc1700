package com.ixrarel.mapper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.event.ProgressListener;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.model.NetworkTimeoutConfig;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.data.GlobalConfig;
import app.event.MgtManager;
import standin.StandInServer;
import standin.WorklogRoutes;

/**
 * The work log's rules through WorklogController as the screens call it (WorklogUtils.account), with the real
 * Retrofit service and the stand-in: a record the server refuses stays a draft with its code, one sent on a log
 * changed elsewhere marks the list stale, the limits and the dates of the user's logs are kept for the next start, a
 * colleague's comment is unread until the day is read.
 * (The jobs themselves run from the typed login in com.ui.worklog.WorklogListTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorklogJobsTest {
    /** An event the work log posts, as the app's event listener gets it. */
    static final class Event {
        final short type;
        final Object source;
        final int arg1;
        final int arg2;
        final Object extra;

        Event(short type, Object source, int arg1, int arg2, Object extra) {
            this.type = type;
            this.source = source;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.extra = extra;
        }
    }

    private static final BlockingQueue<Event> events = new LinkedBlockingQueue<>();
    private static WorklogController controller;
    private static String login;
    private static String jid;

    @Before
    public void setUp() throws Exception {
        StandInServer server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        UrlConfigManager.getInstance().init(context, true);
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setMgtService(server.baseUrl() + "mgt/");
        if (controller == null) {
            EventBus.init(new ProgressListener() {
                @Override
                public void onEvent(short event, Object source, int arg1, int arg2, Object extra) {
                    events.add(new Event(event, source, arg1, arg2, extra));
                }
            });
            controller = WorklogController.getInstance(context, MgtManager.getInstance(context));
        }
        // a user of his own each test, with no log yet
        login = "wl" + System.nanoTime();
        jid = WorklogRoutes.jidOf(login);
        ApiSession.reset();
        // the MGT adapter logs in at most once in 2 seconds (the tests share it)
        Thread.sleep(2100);
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = login;
        user.loginPwd = "pw";
        controller.switchUser(jid, "Wendy", null, null);
        WorkLogUtils.resetWorkLog(WorkLogState.currentWorkLog);
        WorkLogState.items.clear();
        WorkLogState.currentWorkLog.version = null;
        WorkLogState.currentWorkLog.jid = jid;
        DailyRecord today = new DailyRecord();
        today.dayStartMillis = WorklogRoutes.dayOf(System.currentTimeMillis()) * 1000L;
        WorkLogState.currentWorkLog.dailyRecord = today;
        // online: the connectivity receiver of the management channel reports Wi-Fi (1)
        WorkLogState.pendingCount = 1;
        events.clear();
    }

    private static Event take(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Event e = events.poll(200, TimeUnit.MILLISECONDS);
            if (e != null && e.type == type) {
                return e;
            }
        }
        throw new AssertionError("no event " + type);
    }

    /** Loads the shown day's log from the server (the list screen's refresh) and waits until it is shown. */
    private static void loadDayLog() throws InterruptedException {
        controller.handleOperation(4, jid, 0, 20);
        Event shown = take(2);
        assertEquals(0, shown.arg2);
    }

    /** A call of another user's app to the management server: their login's token, then the call. */
    private static com.google.gson.JsonObject postAs(String otherLogin, String call, String json) throws Exception {
        String base = StandInServer.start().baseUrl() + "mgt/";
        String token = post(base + "common/Login.mjson", "{\"login_name\":\"" + otherLogin + "\",\"pswd\":\"pw\"}")
                .get("token").getAsString();
        return post(base + call + "?token=" + token, json);
    }

    private static com.google.gson.JsonObject post(String url, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8"))
                .getAsJsonObject();
    }

    /** The list's refresh of the unread counts (resetState): both answers (26, 28), in whatever order they come. */
    private static void refreshUnread() throws InterruptedException {
        events.clear();
        controller.resetState();
        boolean users = false, days = false;
        long end = System.currentTimeMillis() + 15000;
        while (!(users && days) && System.currentTimeMillis() < end) {
            Event e = events.poll(200, TimeUnit.MILLISECONDS);
            users |= e != null && e.type == 26;
            days |= e != null && e.type == 28;
        }
        assertTrue(users && days);
    }

    @Test
    public void aColleaguesCommentIsUnreadUntilTheDayIsRead() throws Exception {
        ResultStatus record = new ResultStatus();
        record.detail = "Wrote the quarterly plan";
        controller.addWorkRecord(record);
        take(10);
        long today = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;
        String colleague = "wlc" + System.nanoTime();
        assertEquals(0, postAs(colleague, "worklog/AddWorkLogCommentRequest.json", "{\"jid\":\"" + jid
                + "\",\"log_date\":" + today / 1000L + ",\"content\":\"Looks good\"}").get("code").getAsInt());

        // the list's refresh asks for the unread counts: one comment on today's log
        refreshUnread();
        assertEquals(1, ModelMapper.getCachedCount(jid));
        assertEquals(1, WorkLogState.tagMap.get(jid).dailyRecords.get(today).unreadCount);

        // the day shown is read (the list's read mark): nothing unread the next time
        controller.removeUploadedItem(jid, today);
        // the read mark's answer posts no event: ask again until the server counts it
        long end = System.currentTimeMillis() + 10000;
        do {
            refreshUnread();
        } while ((ModelMapper.getCachedCount(jid) != 0 || WorkLogState.tagMap.get(jid).dailyRecords.get(today) != null)
                && System.currentTimeMillis() < end);
        assertEquals(0, ModelMapper.getCachedCount(jid));
        assertNull(WorkLogState.tagMap.get(jid).dailyRecords.get(today));
    }

    @Test
    public void refusedRecordStaysADraftWithTheServersCode() throws Exception {
        ResultStatus record = new ResultStatus();
        record.detail = "   ";
        controller.addWorkRecord(record);
        Event failed = take(10);
        assertEquals(1, failed.arg2);
        ShortPollMessage draft = (ShortPollMessage) WorkLogUtils.findItem(record.state, 20);
        assertNotNull(draft);
        assertEquals(3, draft.status);
        assertEquals(1, draft.errorCode);
    }

    @Test
    public void recordOnALogChangedElsewhereIsNotListedAndTheListIsMarkedStale() throws Exception {
        // the list shown holds a version the server's log no longer has
        WorkLogState.currentWorkLog.version = "v7";
        ResultStatus record = new ResultStatus();
        record.detail = "Sent from a stale list";
        controller.addWorkRecord(record);
        Event stale = take(32);
        assertEquals(1, stale.source);
        assertTrue(WorkLogState.currentWorkLog.segments.isEmpty());
        // the server took it: the draft is gone all the same
        assertNull(WorkLogUtils.findItem(record.state, 20));
    }

    @Test
    public void limitsAndStorageUsedAreFetchedAndKept() throws Exception {
        ResultStatus record = new ResultStatus();
        record.detail = "Twelve chars";
        controller.addWorkRecord(record);
        take(10);
        // the list screen's refresh also asks for the limits
        controller.handleOperation(2, jid, 0, 20);
        // event 1 twice: the limits, and the background image (none here)
        assertEquals(0, take(1).arg2);
        assertEquals(0, take(1).arg2);
        assertEquals(140, WorkLogState.currentTask.bufferSize);
        assertEquals(12, WorkLogState.currentTask.lastFailureTime);
        assertEquals((1L << 30) - 12, WorkLogState.currentTask.expireTime);
        assertTrue(WorkLogState.currentTask.keepAlive);

        // kept: the next start reads them back from the user's database
        WorkLogState.currentTask = new NetworkTimeoutConfig();
        controller.handleOperation(1, jid, 0, 20);
        take(31);
        assertEquals(12, WorkLogState.currentTask.lastFailureTime);
        assertEquals(500, WorkLogState.currentTask.backoffBase);
    }

    @Test
    public void datesOfTheUsersLogsAreFetchedAndKept() throws Exception {
        ResultStatus record = new ResultStatus();
        record.detail = "Met the auditors";
        controller.addWorkRecord(record);
        take(10);
        // a full refresh from the server: the date list is asked of the server too
        loadDayLog();
        long today = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;
        WorkLogState.currentWorkLog.dailyRecords.clear();

        // the date strip asks for the days up to today
        controller.fetchTasks(today, 5, 0);
        Event days = take(3);
        assertEquals(0, days.arg2);
        assertEquals(1, WorkLogState.currentWorkLog.dailyRecords.size());
        DailyRecord day = WorkLogState.currentWorkLog.dailyRecords.get(0);
        assertEquals(today, day.dayStartMillis);
        assertEquals(WorkLogState.currentWorkLog.version, day.version);

        // kept: with the list loaded from here, the same days come from the user's database
        GlobalConfig.enabled = true;
        WorkLogState.currentWorkLog.dailyRecords.clear();
        controller.fetchTasks(today + 1, 0, 1);
        take(3);
        assertEquals(1, WorkLogState.currentWorkLog.dailyRecords.size());
        assertEquals(today, WorkLogState.currentWorkLog.dailyRecords.get(0).dayStartMillis);
    }
}
