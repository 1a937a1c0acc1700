package com.ixrarel.mapper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import com.ui.worklog.Edit_Activity;
import com.ui.worklog.R;
import com.ui.worklog.SendListActivity;
import com.ui.worklog.presenter.WorklogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.data.GlobalConfig;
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
        // a second comment is listed too (the log's counts stay in step with its lists)
        GroupInfo second = new GroupInfo();
        second.jid = jid;
        second.logDate = comment.logDate;
        second.color = "Please add the figures";
        controller.addComment(second);
        assertEquals(0, take(20).arg2);
        assertEquals(2, WorkLogState.currentWorkLog.reviews.size());

        // the plan edited: the server keeps the new text under a new version of the plan
        controller.editDayPlan(1, plan, "Call the supplier about the invoice", plan.targetMillis);
        Event edited = take(5);
        assertEquals(0, edited.arg2);
        assertEquals("2", plan.recordName);

        loadDayLog();
        assertEquals(1, countByText(WorkLogState.currentWorkLog.reviews, "Good progress"));
        assertEquals(1, countByText(WorkLogState.currentWorkLog.reviews, "Please add the figures"));
        assertEquals(1, WorkLogState.currentWorkLog.plans.size());
        assertEquals("Call the supplier about the invoice", WorkLogState.currentWorkLog.plans.get(0).label);
    }

    @Test
    public void planWrittenInTheEditorIsSentForTheLogsDayAndTheEditorCloses() throws Exception {
        WorklogUtils.account = controller;
        // as the list's add-plan button opens it (MainActivity.openEditor(1))
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Edit_Activity.class);
        open.putExtra("TYPE_NAME", 1);
        Edit_Activity editor = Robolectric.buildActivity(Edit_Activity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.edit_context)).setText("Visit the depot");
        editor.findViewById(R.id.title_btn_text_right).performClick();
        ShadowLooper.idleMainLooper();

        Event added = take(4);
        assertEquals(0, added.arg2);
        CountdownRecord sent = (CountdownRecord) added.extra;
        assertEquals("Visit the depot", sent.label);
        // a new plan is set on the open log's day
        assertEquals(WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, sent.targetMillis);
        assertNotNull(sent.recordId);
        assertTrue(editor.isFinishing());
        loadDayLog();
        assertEquals("Visit the depot", WorkLogState.currentWorkLog.plans.get(0).label);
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
    public void sendListShowsAnOfflineDraftAndATapSendsItAgain() throws Exception {
        WorkLogState.pendingCount = 2;
        ResultStatus record = new ResultStatus();
        record.detail = "Written in the lift";
        controller.addWorkRecord(record);
        take(25);
        WorkLogState.pendingCount = 1;
        WorklogUtils.account = controller;

        // the send list, as the log's title bar opens it
        SendListActivity screen = Robolectric.buildActivity(SendListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.sendlist);
        ListAdapter rows = list.getAdapter();
        int row = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == WorkLogUtils.findItem(record.state, 20)) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        assertNotNull(rows.getView(row, null, list));

        list.performItemClick(null, row, rows.getItemId(row));
        Event sent = take(10);
        assertEquals(0, sent.arg2);
        assertEquals("Written in the lift", ((ResultStatus) sent.extra).detail);
        assertNull(WorkLogUtils.findItem(record.state, 20));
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
