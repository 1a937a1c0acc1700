package com.ui.worklog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mapper2.WorklogController;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.track.dao.EventLogDao;
import com.ixrarel.track.model.EventLog2;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ui.adapter.WorklogAdapter;
import com.ui.worklog.presenter.WorklogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.WorklogRoutes;

/**
 * The work-log list from the program's start: the Application has started the service facade, the work log is
 * joined to it as LoginShow joins it (its controller, its listener of the service's events), a login switches it
 * to the user, and the list opens by the native link that the router turns into its Intent. The day's log is
 * fetched from the stand-in and listed; a comment typed under it is sent; the send-list button opens the drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class WorklogListTest {
    private static WorklogListener listener;
    private StandInServer server;
    private String jid;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // the management server's and the gateway's addresses in the URL settings: the stand-in
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setMgtService(server.baseUrl() + "mgt/");
        UrlConfigManager.getInstance().getUrlConfig().getServerConfig().setMgwHttps(server.baseUrl() + "mgw/");
        // the device's id, which the gateway's requests are signed with (Robolectric's device has none)
        AppInfo.deviceId = "device-wl";
        if (listener == null) {
            // as LoginShow.initServices joins the work log to the service facade the Application made
            WorklogUtils.account = (WorklogController) IxrarelService.getInstance().getValue("WORKLOGSERVICE");
            listener = new WorklogListener();
            IxrarelService.getInstance().addListener(listener);
        }
        // a user of his own each test; the management adapter logs in at most once in 2 seconds
        String login = "wll" + System.nanoTime();
        jid = WorklogRoutes.jidOf(login);
        ApiSession.reset();
        Thread.sleep(2100);
        ApiSession.getLoginUser().loginName = login;
        ApiSession.getLoginUser().loginPwd = "pw";
        LoginInfo info = new LoginInfo();
        info.jid = jid;
        info.name = "Lena";
        // the login's event (7) as the service hands it to the work log's listener
        listener.onEvent((short) 7, null, 0, 0, info);
        ImLocContact me = new ImLocContact();
        me.jid = jid;
        UserSession.getInstance().setUser(me);
        WorkLogUtils.resetWorkLog(WorkLogState.currentWorkLog);
        WorkLogState.items.clear();
        WorkLogState.currentWorkLog.jid = jid;
        WorkLogState.currentWorkLog.ownerId = jid;
        // online: the management channel's connectivity receiver reports Wi-Fi (1)
        WorkLogState.pendingCount = 1;
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        UserSession.getInstance().reset();
        // the page visits that the tracking aspect stored for the work log's screens
        EventLogDao visits = new EventLogDao(RuntimeEnvironment.getApplication());
        List<EventLog2> ours = new ArrayList<>();
        for (EventLog2 visit : visits.loadEvents()) {
            if (visit.getLogContent() != null && visit.getLogContent().contains("com.ui.worklog")) {
                ours.add(visit);
            }
        }
        visits.deleteEvents(ours);
    }

    /** Opens the list for today's log by the link a notice of the user's own log carries. */
    private MainActivity openTodaysLog() {
        Application app = RuntimeEnvironment.getApplication();
        long today = WorklogRoutes.dayOf(System.currentTimeMillis()) * 1000L;
        DeepLinkData link = new DeepLinkData(0);
        link.url = "native://worklog/myDetail?date=" + today;
        Intent open = LinkRouter.getInstance().buildIntent(link, app);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        return screen.get();
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(100);
        }
        StringBuilder sent = new StringBuilder();
        synchronized (StandInServer.start().received) {
            for (StandInServer.Request r : StandInServer.start().received) {
                sent.append(' ').append(r.path);
            }
        }
        throw new AssertionError("not done: " + what + "; the server got:" + sent);
    }

    private StandInServer.Request lastRequest(String path) {
        StandInServer.Request found = null;
        synchronized (server.received) {
            for (StandInServer.Request r : server.received) {
                if (r.path.equals(path)) {
                    found = r;
                }
            }
        }
        return found;
    }

    /** The text of every TextView of a row. */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /** Writes a work record for today as the editor sends it, and waits until the server has it. */
    private ResultStatus writeRecord(String text) throws Exception {
        ResultStatus record = new ResultStatus();
        record.detail = text;
        WorklogUtils.account.addWorkRecord(record);
        final int state = record.state;
        waitFor("the record sent", () -> WorkLogUtils.findItem(state, 20) == null);
        return record;
    }

    @Test
    public void todaysLogIsFetchedFromTheServerAndListed() throws Exception {
        writeRecord("Checked the stock");
        WorkLogUtils.resetWorkLog(WorkLogState.currentWorkLog);
        int before = server.received.size();

        MainActivity list = openTodaysLog();
        final WorklogAdapter[] rows = new WorklogAdapter[1];
        waitFor("the record listed", () -> {
            rows[0] = list.adapter;
            for (int i = 0; i < rows[0].getCount(); i++) {
                if (rows[0].getItem(i) instanceof ResultStatus) {
                    return true;
                }
            }
            return false;
        });

        // the day's log was asked of the server for the user and today
        StandInServer.Request asked = lastRequest("/mgt/worklog/GetWorkLogInfoRequest.json");
        assertNotNull(asked);
        assertTrue(server.received.indexOf(asked) >= before);
        JsonObject body = JsonParser.parseString(asked.bodyText()).getAsJsonObject();
        assertEquals(WorklogRoutes.dayOf(System.currentTimeMillis()), body.get("log_date").getAsLong());
        // the record's row shows its text
        WorklogAdapter adapter = rows[0];
        FrameLayout parent = new FrameLayout(list);
        boolean shown = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ResultStatus) {
                shown |= textOf(adapter.getView(i, null, parent)).contains("Checked the stock");
            }
        }
        assertTrue(shown);
    }

    @Test
    public void recordWrittenFromTheDaysCardIsSentAndListed() throws Exception {
        writeRecord("Opened the office");
        MainActivity list = openTodaysLog();
        waitFor("the log listed", () -> WorklogUtils.getTotalCount() > 0);

        // today's card offers the kinds of entry; the user picks a work record
        View card = list.adapter.getView(0, null, new FrameLayout(list));
        GridView kinds = card.findViewById(R.id.operate);
        int record = -1;
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            if (((Integer) kinds.getAdapter().getItem(i)) == R.drawable.operate_record) {
                record = i;
            }
        }
        assertTrue(record >= 0);
        kinds.performItemClick(null, record, record);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(Edit_Activity.class.getName(), edit.getComponent().getClassName());

        Edit_Activity editor = Robolectric.buildActivity(Edit_Activity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_context)).setText("Met the new hire");
        editor.findViewById(R.id.title_btn_text_right).performClick();
        waitFor("the record sent", () -> {
            StandInServer.Request sent = lastRequest("/mgt/worklog/AddWorkRecordRequest.json");
            return sent != null && sent.bodyText().contains("Met the new hire");
        });
        assertTrue(editor.isFinishing());
        // back on the list, the record is one of its rows
        waitFor("the record listed", () -> {
            for (int i = 0; i < list.adapter.getCount(); i++) {
                Object row = list.adapter.getItem(i);
                if (row instanceof ResultStatus && "Met the new hire".equals(((ResultStatus) row).detail)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void emptyDayPickedInTheCalendarIsAskedOfTheServerAndShownEmpty() throws Exception {
        MainActivity list = openTodaysLog();
        list.findViewById(R.id.btn_canlder).performClick();
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(calendar);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        calendar.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
            yesterday.get(Calendar.DAY_OF_MONTH));
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        long day = WorklogRoutes.dayOf(yesterday.getTimeInMillis());
        waitFor("yesterday's log asked", () -> {
            StandInServer.Request asked = lastRequest("/mgt/worklog/GetWorkLogInfoRequest.json");
            return asked != null
                && JsonParser.parseString(asked.bodyText()).getAsJsonObject().get("log_date").getAsLong() == day;
        });
        // the user wrote nothing that day: the list shows the day's card and its no-content row
        waitFor("the empty day shown", () -> list.adapter.getCount() == 2
            && list.adapter.getItem(1) instanceof com.ui.model.DefaultHolder
            && WorkLogState.currentWorkLog.dailyRecord.dayStartMillis == day * 1000L);
    }

    @Test
    public void commentTypedUnderTheLogIsSentForItsDay() throws Exception {
        writeRecord("Closed the quarter");
        MainActivity list = openTodaysLog();
        waitFor("the log listed", () -> WorklogUtils.getTotalCount() > 0);

        ((EditText) list.findViewById(R.id.et_comment_context)).setText("Well done");
        list.findViewById(R.id.comment_send).performClick();
        waitFor("the comment sent", () -> lastRequest("/mgt/worklog/AddWorkLogCommentRequest.json") != null);
        JsonObject body = JsonParser.parseString(
            lastRequest("/mgt/worklog/AddWorkLogCommentRequest.json").bodyText()).getAsJsonObject();
        assertTrue(body.toString(), body.toString().contains("Well done"));
        assertTrue(body.toString(), body.toString().contains(jid));
        waitFor("the comment kept with the log", () -> {
            for (GroupInfo g : WorkLogState.currentWorkLog.reviews) {
                if ("Well done".equals(g.color)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The user holds the list's voice button, speaks, and lets go; the log's voice task that it queues. */
    private static ComplexMessage holdVoiceButton(MainActivity list) {
        View voice = list.findViewById(R.id.enter_voice);
        long now = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        ComplexMessage task = null;
        for (Object item : WorkLogState.items) {
            if (item instanceof ComplexMessage && ((ComplexMessage) item).type == 70) {
                task = (ComplexMessage) item;
            }
        }
        return task;
    }

    /** The comment on the open log that holds the file, once its task no longer waits. */
    private static void waitForVoiceComment(File sound, ComplexMessage task) throws Exception {
        waitFor("the voice comment kept with the log", () -> {
            for (GroupInfo g : WorkLogState.currentWorkLog.reviews) {
                if (g.members != null && !g.members.isEmpty() && sound.getPath().equals(g.members.get(0).owner)) {
                    return !WorkLogState.items.contains(task);
                }
            }
            return false;
        });
    }

    @Test
    @Config(shadows = MicrophoneStandIn.class)
    public void voiceHeldOnTheListIsUploadedAndAttachedToTheLog() throws Exception {
        writeRecord("Visited the client");
        MainActivity list = openTodaysLog();
        waitFor("the log listed", () -> WorklogUtils.getTotalCount() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int before = server.received.size();

        // the user holds the voice button, speaks, and lets go: a file task of the log's voice, with the sound's
        // length, is queued for upload
        ComplexMessage task = holdVoiceButton(list);
        assertNotNull(task);
        assertEquals(MicrophoneStandIn.SECONDS, task.hops);
        File sound = new File(task.sender.avatarUrl);
        assertTrue(sound.length() > 0);

        // its upload address is asked of the gateway, the sound sent to the file server, and the log told of the
        // file by its temp id: the file server holds the recorded bytes under that id
        waitFor("the voice attached", () -> lastRequest("/mgt/worklog/FinishUploadReviewFileRequest2.json") != null);
        JsonObject finish = JsonParser.parseString(
            lastRequest("/mgt/worklog/FinishUploadReviewFileRequest2.json").bodyText()).getAsJsonObject();
        String fsid = finish.get("temp_file_id").getAsString();
        assertArrayEquals(java.nio.file.Files.readAllBytes(sound.toPath()),
            WorklogRoutes.get().uploads.get(fsid).bytes.toByteArray());
        assertEquals(WorklogRoutes.dayOf(System.currentTimeMillis()), finish.get("log_date").getAsLong());
        boolean asked = false;
        synchronized (server.received) {
            for (StandInServer.Request r : server.received.subList(before, server.received.size())) {
                asked |= "mobile.attach.upload".equals(r.form().get("api"))
                    && r.form().get("reqData").contains(sound.getName());
            }
        }
        assertTrue(asked);
        // the log shows the voice comment, and the task is no longer waiting
        waitForVoiceComment(sound, task);
    }

    @Test
    @Config(shadows = MicrophoneStandIn.class)
    public void voiceRecordedOfflineWaitsInTheSendListAndATapUploadsIt() throws Exception {
        writeRecord("Called the bank");
        MainActivity list = openTodaysLog();
        waitFor("the log listed", () -> WorklogUtils.getTotalCount() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // no network, as the connectivity receiver sets it
        WorkLogState.pendingCount = 2;
        int before = server.received.size();
        ComplexMessage task = holdVoiceButton(list);
        assertNotNull(task);
        assertEquals(before, server.received.size());
        WorkLogState.pendingCount = 1;

        // the send list shows the waiting voice; a tap sends it: the file server is asked how much it holds, the
        // sound is sent, and the log told of it
        list.findViewById(R.id.send_list).performClick();
        SendListActivity drafts = Robolectric.buildActivity(SendListActivity.class,
            shadowOf(list).getNextStartedActivity()).setup().get();
        ListView rows = drafts.findViewById(R.id.sendlist);
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == task) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        rows.performItemClick(null, row, rows.getAdapter().getItemId(row));
        waitFor("the voice attached", () -> lastRequest("/mgt/worklog/FinishUploadReviewFileRequest2.json") != null
            && server.received.indexOf(lastRequest("/mgt/worklog/FinishUploadReviewFileRequest2.json")) >= before);
        assertTrue(server.received.indexOf(lastRequest("/wlfs/query")) >= before);
        String fsid = JsonParser.parseString(
            lastRequest("/mgt/worklog/FinishUploadReviewFileRequest2.json").bodyText())
            .getAsJsonObject().get("temp_file_id").getAsString();
        File sound = new File(task.sender.avatarUrl);
        assertArrayEquals(java.nio.file.Files.readAllBytes(sound.toPath()),
            WorklogRoutes.get().uploads.get(fsid).bytes.toByteArray());
        waitForVoiceComment(sound, task);
    }

    /**
     * The drafts the work log holds after a new start of the process (its memory empty): the list's first load
     * (as MainActivity.onCreate runs it) reads the drafts kept in the user's database.
     */
    private static List<MessageHeader> draftsAfterARestart(MainActivity list) throws Exception {
        WorkLogState.items.clear();
        list.requestWorklist(2, 1, 10, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(WorkLogState.items);
    }

    @Test
    public void recordWrittenOfflineIsKeptAsADraftListedAndSentFromTheSendList() throws Exception {
        writeRecord("Opened the office");
        MainActivity list = openTodaysLog();
        waitFor("the log listed", () -> WorklogUtils.getTotalCount() > 0);
        // no network: what the management channel's connectivity receiver sets (2); the controller's receiver is
        // registered on the first test's Application, so a later test's broadcast would not reach it
        WorkLogState.pendingCount = 2;
        try {
            int before = server.received.size();

            // the user writes a work record from today's card and saves it: with no network it is kept as a draft
            View card = list.adapter.getView(0, null, new FrameLayout(list));
            GridView kinds = card.findViewById(R.id.operate);
            for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
                if (((Integer) kinds.getAdapter().getItem(i)) == R.drawable.operate_record) {
                    kinds.performItemClick(null, i, i);
                }
            }
            Edit_Activity editor = Robolectric.buildActivity(Edit_Activity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
            ((EditText) editor.findViewById(R.id.edit_context)).setText("Written in the tunnel");
            editor.findViewById(R.id.title_btn_text_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, server.received.size());
            boolean kept = false;
            for (MessageHeader draft : draftsAfterARestart(list)) {
                kept |= draft instanceof ShortPollMessage
                    && "Written in the tunnel".equals(((ShortPollMessage) draft).token);
            }
            assertTrue(kept);

            // the list offers the send list, which shows the draft
            View sendList = list.findViewById(R.id.send_list);
            assertEquals(View.VISIBLE, sendList.getVisibility());
            sendList.performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(SendListActivity.class.getName(), next.getComponent().getClassName());
            SendListActivity drafts = Robolectric.buildActivity(SendListActivity.class, next).setup().get();
            ListView rows = drafts.findViewById(R.id.sendlist);
            int row = -1;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (textOf(rows.getAdapter().getView(i, null, rows)).contains("Written in the tunnel")) {
                    row = i;
                }
            }
            assertTrue(row >= 0);

            // back online, a tap sends it: the server has it, and the draft is no longer kept
            WorkLogState.pendingCount = 1;
            rows.performItemClick(null, row, rows.getAdapter().getItemId(row));
            waitFor("the draft sent", () -> {
                StandInServer.Request sent = lastRequest("/mgt/worklog/AddWorkRecordRequest.json");
                return sent != null && sent.bodyText().contains("Written in the tunnel");
            });
            waitFor("the draft no longer waiting", () -> WorkLogState.items.isEmpty());
            assertTrue(draftsAfterARestart(list).isEmpty());
        } finally {
            WorkLogState.pendingCount = 1;
        }
    }
}
