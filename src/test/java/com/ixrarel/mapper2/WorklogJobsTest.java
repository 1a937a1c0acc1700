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
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.MessageHeader;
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

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.event.MgtManager;
import standin.StandInServer;
import standin.WorklogRoutes;

/**
 * The work log's jobs through WorklogController as the screens call it (WorklogUtils.account): a work record and a
 * day plan written and sent to the management server (the stand-in) through the real Retrofit service, kept as drafts
 * until the server answers, stored with the server's ids and read back in the day's log; a comment added to a log;
 * and the paths where the server refuses or the app is offline.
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
        WorkLogState.currentWorkLog.ownerId = jid;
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

    @Test
    public void workRecordIsSentStoredAndListedWithTheDayLog() throws Exception {

        ResultStatus record = new ResultStatus();
        record.detail = "Wrote the quarterly report";
        controller.addWorkRecord(record);
        // a draft stands for the record until the server answers
        ShortPollMessage draft = (ShortPollMessage) WorkLogUtils.findItem(record.state, 20);
        assertNotNull(draft);
        assertEquals("Wrote the quarterly report", draft.token);

        Event added = take(10);
        assertEquals(0, added.arg2);
        ResultStatus sent = (ResultStatus) added.extra;
        assertNotNull(sent.recordId);
        assertEquals("Wrote the quarterly report", sent.detail);
        assertTrue(sent.isSuccess());
        assertNull(WorkLogUtils.findItem(record.state, 20));
        assertEquals(1, WorkLogState.currentWorkLog.segments.size());

        // the day's log read back from the server lists it, with the server's version
        loadDayLog();
        boolean listed = false;
        for (ResultStatus s : WorkLogState.currentWorkLog.segments) {
            listed |= sent.recordId.equals(s.recordId) && "Wrote the quarterly report".equals(s.detail);
        }
        assertTrue(listed);
        assertNotNull(WorkLogState.currentWorkLog.version);
    }

    @Test
    public void dayPlanIsSentAndCommentAddedToTheLog() throws Exception {
        CountdownRecord plan = new CountdownRecord();
        plan.label = "Call the supplier";
        plan.targetMillis = System.currentTimeMillis() + 3600_000L;
        controller.addDayPlan(plan);
        Event added = take(4);
        assertEquals(0, added.arg2);
        assertEquals("Call the supplier", ((CountdownRecord) added.extra).label);
        assertNotNull(plan.recordId);
        assertEquals(plan, WorkLogState.currentWorkLog.plans.get(0));

        GroupInfo comment = new GroupInfo();
        comment.jid = jid;
        comment.logDate = WorkLogState.currentWorkLog.dailyRecord.dayStartMillis;
        comment.color = "Good progress";
        controller.addComment(comment);
        Event commented = take(20);
        assertEquals(0, commented.arg2);
        assertNotNull(comment.recordId);

        loadDayLog();
        assertEquals(1, countByText(WorkLogState.currentWorkLog.reviews, "Good progress"));
        assertEquals("Call the supplier", WorkLogState.currentWorkLog.plans.get(0).label);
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
    public void offlineRecordIsKeptAsADraftAndNothingIsSent() throws Exception {
        WorkLogState.pendingCount = 2;
        int sent = StandInServer.start().received.size();
        ResultStatus record = new ResultStatus();
        record.detail = "Written on the train";
        controller.addWorkRecord(record);
        take(25);
        MessageHeader draft = WorkLogUtils.findItem(record.state, 20);
        assertNotNull(draft);
        assertEquals(-1, draft.length);
        assertEquals(sent, StandInServer.start().received.size());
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
        Event limits = take(1);
        assertEquals(0, limits.arg2);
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

    private static int countByText(ArrayList<GroupInfo> reviews, String text) {
        int n = 0;
        for (GroupInfo g : reviews) {
            if (text.equals(g.color)) {
                n++;
            }
        }
        return n;
    }
}
