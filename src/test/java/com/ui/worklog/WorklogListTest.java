package com.ui.worklog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.AppsPage;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.worklog.sync.WorkLogState;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.WorklogRoutes;

/**
 * The work log's jobs from the typed login: the stand-in's account typed into the login screen, the work log opened
 * from the main frame's apps page (its channel, a native app), and then the views a user taps: today's card and
 * the editor it opens, a row and its detail page, the calendar, the comment bar, the voice button, the send list.
 * The device is on Wi-Fi unless a test takes its network away, as the connectivity broadcast tells the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MicrophoneStandIn.class)
public class WorklogListTest {
    private StandInServer server;
    private ActivityController<MainFrame> frame;
    private MainActivity list;
    /** The screens a test opened, closed when it ends (as the user leaves them). */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        server = TypedLogin.standIns();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        frame.pause().stop().destroy();
        TypedLogin.logout();
    }

    /** The device's network as the system broadcasts it: Wi-Fi, or none. */
    private static void network(boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the account, then opens the work log. */
    private MainActivity openWorkLog(String account, String password) throws Exception {
        frame = TypedLogin.as(account, password);
        network(true);
        // the management session that the login starts is up (its URL settings held), as the apps page lists the
        // channels only then
        waitFor("the management session", () -> !UrlConfigManager.getInstance().getUrlConfig().getMgtUrlConfig().isEmpty());
        return reopen();
    }

    /**
     * Opens the work log as a user does: the main frame's apps page, the tap on its channel (module 118); today's log
     * shown as the server answered this opening (its request sent, and the title's spinner, shown while it is loaded,
     * gone: an entry written sooner could be merged and then dropped by that answer, which the server made before it).
     */
    private MainActivity reopen() throws Exception {
        int before = server.received.size();
        list = show(MainActivity.class, AppsPage.open(frame.get(), 118));
        View loading = list.findViewById(R.id.refresh_list);
        waitFor("today's log shown", () -> WorkLogState.currentWorkLog.dailyRecord.dayStartMillis == today() * 1000L
            && asked("/mgt/worklog/GetWorkLogInfoRequest.json", before) != null && loading.getVisibility() != View.VISIBLE
            && list.adapter.getCount() > 1);
        return list;
    }

    /** The user leaves the open list (its back button). */
    private void leave() {
        ActivityController<?> shown = screens.remove(screens.size() - 1);
        while (shown.get() != list) {
            shown.pause().stop().destroy();
            shown = screens.remove(screens.size() - 1);
        }
        shown.pause().stop().destroy();
    }

    /** A screen of the app opened by that Intent (as the system starts it). */
    private <T extends android.app.Activity> T show(Class<T> screen, Intent open) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, open).setup();
        screens.add(controller);
        return controller.get();
    }

    private static long today() {
        return WorklogRoutes.dayOf(System.currentTimeMillis());
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not done: " + what);
    }

    /** The body of the last request to that path, null when none came. */
    private JsonObject asked(String path) {
        return asked(path, 0);
    }

    /** The body of the last request to that path from the request numbered from on, null when none came. */
    private JsonObject asked(String path, int from) {
        synchronized (server.received) {
            for (int i = server.received.size() - 1; i >= from; i--) {
                StandInServer.Request r = server.received.get(i);
                if (r.path.equals(path) && r.query.containsKey("token")) {
                    return r.bodyText().isEmpty() ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The text of every TextView of a view. */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The position of the list's row that shows the text, -1 when none (the rows as the list draws them). */
    private int rowShowing(String text) {
        ListView rows = list.findViewById(R.id.showlist);
        ListAdapter adapter = rows.getAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && textOf(adapter.getView(i, null, rows)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private void waitForRow(String text) throws Exception {
        waitFor("a row showing " + text, () -> rowShowing(text) >= 0);
    }

    /** On the shown day's card, the kind of entry picked (its icon), then the editor it opens: text typed, saved. */
    private Edit_Activity write(int kind, String text) {
        View card = list.adapter.getView(0, null, new FrameLayout(list));
        GridView kinds = card.findViewById(R.id.operate);
        int picked = -1;
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            if (((Integer) kinds.getAdapter().getItem(i)) == kind) {
                picked = i;
            }
        }
        assertTrue("the card offers no such kind", picked >= 0);
        kinds.performItemClick(null, picked, picked);
        return save(shadowOf(list).getNextStartedActivity(), text);
    }

    /** The editor of that Intent with the text typed, saved. */
    private Edit_Activity save(Intent edit, String text) {
        assertEquals(Edit_Activity.class.getName(), edit.getComponent().getClassName());
        Edit_Activity editor = show(Edit_Activity.class, edit);
        ((EditText) editor.findViewById(R.id.edit_context)).setText(text);
        editor.findViewById(R.id.title_btn_text_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static String unique(String text) {
        return text + " " + System.nanoTime() % 100000;
    }

    @Test
    public void theListShowsTheTypedUsersLogOfToday() throws Exception {
        openWorkLog("demo", "demo1234");
        JsonObject asked = asked("/mgt/worklog/GetWorkLogInfoRequest.json");
        assertEquals("1001@2001", asked.get("jid").getAsString());
        assertEquals(today(), asked.get("log_date").getAsLong());
        assertEquals("1001@2001", WorkLogState.currentWorkLog.jid);
        String demos = unique("Demo wrote");
        write(R.drawable.operate_record, demos);
        waitForRow(demos);
        // after demo's logout lena logs in: the work log is hers
        List<ActivityController<?>> opened = new ArrayList<>(screens);
        opened.add(0, frame);
        screens.clear();
        TypedLogin.relogin(opened, "lena", "lena2468");
        frame = (ActivityController<MainFrame>) opened.remove(0);
        screens.addAll(opened);
        waitFor("the management session", () -> !UrlConfigManager.getInstance().getUrlConfig().getMgtUrlConfig().isEmpty());
        reopen();
        assertEquals("1005@2001", asked("/mgt/worklog/GetWorkLogInfoRequest.json").get("jid").getAsString());
        assertEquals("1005@2001", WorkLogState.currentWorkLog.jid);
        // her own records and her comment are written into it and shown
        String record = unique("Lena wrote");
        write(R.drawable.operate_record, record);
        waitForRow(record);
        String second = unique("Lena wrote again");
        write(R.drawable.operate_record, second);
        waitForRow(second);
        String comment = unique("Lena noted");
        ((EditText) list.findViewById(R.id.et_comment_context)).setText(comment);
        list.findViewById(R.id.comment_send).performClick();
        waitForRow(comment);
    }

    @Test
    public void aRecordAndAPlanWrittenOnTodaysCardAreSentAndListed() throws Exception {
        openWorkLog("demo", "demo1234");
        String record = unique("Checked the stock");
        String plan = unique("Call the supplier");
        assertTrue(write(R.drawable.operate_record, record).isFinishing());
        waitForRow(record);
        assertTrue(write(R.drawable.operate_plan, plan).isFinishing());
        waitForRow(plan);
        assertEquals(today(), asked("/mgt/worklog/AddDayPlanRequest.json").get("log_date").getAsLong());

        // both are the server's: a new opening of the work log lists them from its answer
        leave();
        reopen();
        waitForRow(record);
        waitForRow(plan);
    }

    @Test
    public void aRecordEditedOnItsDetailPageAndAPastDaySupplemented() throws Exception {
        openWorkLog("demo", "demo1234");
        String record = unique("Met the auditors");
        write(R.drawable.operate_record, record);
        waitForRow(record);

        // the record's row opens its detail page, whose edit button opens the editor with its text
        ListView rows = list.findViewById(R.id.showlist);
        int row = rowShowing(record);
        rows.performItemClick(null, row, rows.getAdapter().getItemId(row));
        Context_Show detail = show(Context_Show.class, shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.title_btn_right).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        String edited = record + " and the bank";
        save(edit, edited);
        waitFor("the edit sent", () -> asked("/mgt/worklog/EditWorkLogRecordRequest.json") != null);
        assertEquals(edited, asked("/mgt/worklog/EditWorkLogRecordRequest.json").get("content").getAsString());
        waitForRow(edited);

        // yesterday, picked in the calendar: its card offers a supplement
        list.findViewById(R.id.btn_canlder).performClick();
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        calendar.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
            yesterday.get(Calendar.DAY_OF_MONTH));
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long day = WorklogRoutes.dayOf(yesterday.getTimeInMillis());
        waitFor("yesterday shown", () -> WorkLogState.currentWorkLog.dailyRecord.dayStartMillis == day * 1000L
            && list.findViewById(R.id.refresh_list).getVisibility() != View.VISIBLE);
        String supplement = unique("Forgot the site visit");
        write(R.drawable.operate_supp, supplement);
        waitForRow(supplement);
        assertEquals(day, asked("/mgt/worklog/AddSupplementRequest.json").get("log_date").getAsLong());
        // a second one on the same day shows beside the first
        String second = unique("And the evening call");
        write(R.drawable.operate_supp, second);
        waitForRow(second);
        assertTrue(rowShowing(supplement) >= 0);

        // the day's link (as a notice of the log carries it) opens that day's log with the supplement
        leave();
        DeepLinkData link = new DeepLinkData(0);
        link.url = "native://worklog/myDetail?date=" + day * 1000L;
        LinkRouter.getInstance().open(link, frame.get());
        list = show(MainActivity.class, TypedLogin.next(MainActivity.class, 5));
        waitForRow(supplement);
        waitForRow(second);
    }

    @Test
    public void commentsAreSentForTheLogsDayAndKeptWithIt() throws Exception {
        openWorkLog("demo", "demo1234");
        String record = unique("Closed the quarter");
        write(R.drawable.operate_record, record);
        waitForRow(record);
        String comment = unique("Well done");
        ((EditText) list.findViewById(R.id.et_comment_context)).setText(comment);
        list.findViewById(R.id.comment_send).performClick();
        waitForRow(comment);
        JsonObject sent = asked("/mgt/worklog/AddWorkLogCommentRequest.json");
        assertEquals("1001@2001", sent.get("jid").getAsString());
        assertEquals(today(), sent.get("log_date").getAsLong());

        // kept with the log on the server: a new opening lists it under the log
        leave();
        reopen();
        waitForRow(comment);
    }

    /** The user holds the list's voice button, speaks, and lets go; the log's voice task that it queues. */
    private ComplexMessage holdVoiceButton() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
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
        assertNotNull("no voice queued", task);
        return task;
    }

    /** The voice comment on the open log holds the recorded file, and the file server holds its bytes. */
    private void waitForVoiceComment(ComplexMessage task) throws Exception {
        File sound = new File(task.sender.avatarUrl);
        waitFor("the voice comment kept with the log", () -> {
            for (GroupInfo g : WorkLogState.currentWorkLog.reviews) {
                if (g.members != null && !g.members.isEmpty() && (sound.getPath().equals(g.members.get(0).owner)
                    || sound.getName().equals(g.members.get(0).title))) {
                    return !WorkLogState.items.contains(task);
                }
            }
            return false;
        });
        JsonObject finish = asked("/mgt/worklog/FinishUploadReviewFileRequest2.json");
        assertEquals(today(), finish.get("log_date").getAsLong());
        assertArrayEquals(Files.readAllBytes(sound.toPath()),
            WorklogRoutes.get().uploads.get(finish.get("temp_file_id").getAsString()).bytes.toByteArray());
    }

    @Test
    public void aVoiceHeldOnTheListIsUploadedAndAttachedToTheLog() throws Exception {
        openWorkLog("demo", "demo1234");
        String record = unique("Visited the client");
        write(R.drawable.operate_record, record);
        waitForRow(record);
        ComplexMessage task = holdVoiceButton();
        assertEquals(MicrophoneStandIn.SECONDS, task.hops);
        waitForVoiceComment(task);
    }

    @Test
    public void aRecordAndAVoiceMadeOfflineWaitInTheSendListAndATapSendsEach() throws Exception {
        openWorkLog("demo", "demo1234");
        String record = unique("Written in the tunnel");
        write(R.drawable.operate_record, record);
        waitForRow(record);
        network(false);
        int before = server.received.size();
        String offline = unique("Written on the train");
        write(R.drawable.operate_record, offline);
        ComplexMessage voice = holdVoiceButton();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(asked("/mgt/worklog/AddWorkRecordRequest.json", before));
        synchronized (server.received) {
            for (StandInServer.Request r : server.received.subList(before, server.received.size())) {
                assertTrue(r.path, !r.bodyText().contains("mobile.attach.upload"));
            }
        }

        // the send list shows both (each row drawn as the list draws it)
        list.findViewById(R.id.send_list).performClick();
        SendListActivity drafts = show(SendListActivity.class, shadowOf(list).getNextStartedActivity());
        ListView rows = drafts.findViewById(R.id.sendlist);
        int recordRow = -1;
        int voiceRow = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String shown = textOf(rows.getAdapter().getView(i, null, rows));
            recordRow = shown.contains(offline) ? i : recordRow;
            voiceRow = rows.getAdapter().getItem(i) == voice ? i : voiceRow;
        }
        assertTrue(recordRow >= 0 && voiceRow >= 0);

        // back online, a tap on each sends it
        network(true);
        rows.performItemClick(null, recordRow, rows.getAdapter().getItemId(recordRow));
        rows.performItemClick(null, voiceRow, rows.getAdapter().getItemId(voiceRow));
        waitForVoiceComment(voice);
        waitForRow(offline);
        waitFor("nothing left to send", () -> WorkLogState.items.isEmpty());
    }

    @Test
    public void aColleaguesLogOpenedFromALinkAndLeftByBackLeavesTheWorkLogTheUsersOwn() throws Exception {
        openWorkLog("demo", "demo1234");
        leave();
        // a notice's link opens lena's log of today; the back key leaves it
        DeepLinkData link = new DeepLinkData(0);
        link.url = "native://worklog/otherDetail?date=" + today() * 1000L + "&jid=1005@2001&name=Lena";
        LinkRouter.getInstance().open(link, frame.get());
        list = show(MainActivity.class, TypedLogin.next(MainActivity.class, 5));
        waitFor("lena's log asked", () -> asked("/mgt/worklog/GetWorkLogInfoRequest.json") != null
            && "1005@2001".equals(asked("/mgt/worklog/GetWorkLogInfoRequest.json").get("jid").getAsString()));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
        leave();

        // the work log opened again from the apps page is demo's own
        reopen();
        assertEquals("1001@2001", asked("/mgt/worklog/GetWorkLogInfoRequest.json").get("jid").getAsString());
        assertEquals("1001@2001", WorkLogState.currentWorkLog.jid);
    }
}
