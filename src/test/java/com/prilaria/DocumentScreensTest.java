package com.prilaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;

import app.data.GlobalConfig;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import control.EBEventBus;
import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;
import com.ixrarel.upload.model.LabelPoint;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import standin.NetdiskRoutes;
import standin.StandInServer;

/**
 * The document screens against the disk's stand-in: the disk list, and from a disk's page (its row clicked) a search, the
 * disk's details, a file's preview and download, as the page opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    private NetdiskRoutes server;
    private NetDiskManager manager;
    private ActivityController<? extends android.app.Activity> controller;
    /** Screens opened from the first one, ended before it. */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void login() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = NetdiskRoutes.get();
        UrlConfigManager.getInstance().init(context, true);
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", server.diskUrl());
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        AppUtils.baseDir = context.getFilesDir().getAbsolutePath();
        EBDocuMentActivity.fragments.clear();
        NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        GlobalConfig.account = new SessionConfig();
        GlobalConfig.account.owner = new SessionOwner();
        manager = NetDiskManager.getInstance(context);
        manager.switchUser("u1@corp", "User One", "token", "org");
        LoginInfo login = new LoginInfo();
        login.jid = "u1@corp";
        UserSession.getInstance().setCurrentAccount(login);
    }

    @After
    public void logout() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        manager.destroy();
        UserSession.getInstance().setCurrentAccount(null);
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    private static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(what);
    }

    /** Runs the main looper until the list holds an item matching the disk, or 10 s pass. */
    private SyncResponse waitForDisk(ListView list, String diskId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof SyncResponse && diskId.equals(((SyncResponse) item).taskId)) {
                    return (SyncResponse) item;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the disk never reached the list");
    }

    @Test
    public void theDisksOfTheServerAreListed() throws Exception {
        String diskId = server.addDisk("Team documents");

        ActivityController<EBDocuMentActivity> c = Robolectric.buildActivity(EBDocuMentActivity.class).setup();
        controller = c;
        EBDocuMentActivity activity = c.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_docupan);

        SyncResponse disk = waitForDisk(list, diskId);
        assertEquals("Team documents", disk.chatId);
    }

    @Test
    public void aSearchListsTheFilesWhoseNameHoldsTheWord() throws Exception {
        String diskId = server.addDisk("Search disk");
        String fileId = server.addFile(diskId, "quarterly-" + System.nanoTime() + ".pdf", new byte[] {1});
        // the search row atop the documents screen's disks
        controller = Robolectric.buildActivity(EBDocuMentActivity.class).setup();
        ListView disks = (ListView) controller.get().findViewById(R.id.lv_docupan);
        waitForDisk(disks, diskId);
        row(disks, "CO_SEARCH"::equals).findViewById(R.id.eb_search_item_ll).performClick();
        Intent search = shadowOf(controller.get()).getNextStartedActivity();
        ActivityController<EBDocuSearchActivity> c = Robolectric.buildActivity(EBDocuSearchActivity.class, search).setup();
        EBDocuSearchActivity activity = c.get();
        opened.add(c);
        EditText word = (EditText) activity.findViewById(R.id.et_docu_searchuser_edittext);
        word.setText("QUARTERLY-");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        final ListView list = (ListView) activity.findViewById(R.id.lv_docu_docupan_search);
        idleUntil("the file was not found", () -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof TaskInfo && fileId.equals(((TaskInfo) item).fsid)) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(View.GONE, activity.findViewById(R.id.tv_docu_search_find_result).getVisibility());
    }

    @Test
    public void aSearchWithoutHitsSaysSo() throws Exception {
        ActivityController<EBDocuSearchActivity> c = Robolectric.buildActivity(EBDocuSearchActivity.class).setup();
        controller = c;
        final EBDocuSearchActivity activity = c.get();
        EditText word = (EditText) activity.findViewById(R.id.et_docu_searchuser_edittext);
        word.setText("no-such-file-" + System.nanoTime());
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        idleUntil("no answer", () -> activity.findViewById(R.id.lv_docu_docupan_search).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_docu_search_find_result).getVisibility());
    }

    @Test
    public void aDisksDetailsShowItsNameAndContents() throws Exception {
        String diskId = server.addDisk("Details disk");
        String fileId = server.addFile(diskId, "a.txt", new byte[] {1, 2});
        // the disk page's title: its details
        EBDocuFragment page = openDisk(diskId, fileId);
        page.getView().findViewById(R.id.tv_title_detailinfo).performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        ActivityController<EBDocuDetailInfoActivity> c = Robolectric.buildActivity(EBDocuDetailInfoActivity.class, intent).setup();
        opened.add(c);
        final TextView name = (TextView) c.get().findViewById(R.id.tv_docudetail_panname);
        idleUntil("the details never came", () -> "Details disk".equals(name.getText().toString()));
    }

    @Test
    public void aFoldersDetailsShowItsNameAndContents() throws Exception {
        String diskId = server.addDisk("Folder disk");
        String folderId = server.addFolder(diskId, "Contracts");
        server.addFolder(folderId, "2024");
        server.addFile(folderId, "a.pdf", new byte[] {1, 2});
        server.addFile(folderId, "b.pdf", new byte[] {3});

        // as a folder row's details action opens it (EBDocuFragment)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBDocuDetailInfoActivity.class)
                .putExtra("isDiskClick", false).putExtra("detailID", folderId);
        ActivityController<EBDocuDetailInfoActivity> c = Robolectric.buildActivity(EBDocuDetailInfoActivity.class, intent).setup();
        controller = c;
        final TextView name = (TextView) c.get().findViewById(R.id.tv_docudetail_panname);
        idleUntil("the details never came", () -> "Contracts".equals(name.getText().toString()));
        String contents = ((TextView) c.get().findViewById(R.id.tv_docudetail_include)).getText().toString();
        assertEquals("1" + c.get().getString(R.string.IDS_COMPAN_PAN_DETAIL_00008) + "2"
                + c.get().getString(R.string.IDS_COMPAN_PAN_DETAIL_00009), contents);
    }

    @Test
    public void aFilesPreviewLoadsTheServersPage() throws Exception {
        String diskId = server.addDisk("Preview disk");
        String fileId = server.addFile(diskId, "notes.txt", "the notes".getBytes(StandardCharsets.UTF_8));
        GlobalConfig.account.token = "t1";
        GlobalConfig.serverList = new String[] {"u1", "corp"};
        // the file's row on its disk page (a tap past the page's rapid-click guard)
        EBDocuFragment disk = openDisk(diskId, fileId);
        Thread.sleep(500);
        row(disk.listView, isFile(fileId)).performClick();
        Intent intent = shadowOf(disk.getActivity()).getNextStartedActivity();
        ActivityController<EBFilePreViewActivity> c = Robolectric.buildActivity(EBFilePreViewActivity.class, intent).setup();
        opened.add(c);
        final WebView page = (WebView) c.get().findViewById(R.id.wv_filepreview);
        idleUntil("no page was loaded", () -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.diskUrl().replace("mgt/", "preview/" + fileId + "?")));
        assertEquals("notes.txt", ((TextView) c.get().findViewById(R.id.eb_title_title_tv)).getText().toString());
    }

    private static java.util.function.Predicate<Object> isFile(String fileId) {
        return o -> o instanceof TaskInfo && fileId.equals(((TaskInfo) o).fsid);
    }

    /** The documents screen, the disk's row clicked: the disk's page, once it lists the file. */
    private EBDocuFragment openDisk(String diskId, String fileId) throws Exception {
        ActivityController<EBDocuMentActivity> c = Robolectric.buildActivity(EBDocuMentActivity.class).setup();
        controller = c;
        ListView disks = (ListView) c.get().findViewById(R.id.lv_docupan);
        waitForDisk(disks, diskId);
        row(disks, o -> o instanceof SyncResponse && diskId.equals(((SyncResponse) o).taskId)).performClick();
        idleUntil("the disk's page did not open", () -> EBDocuMentActivity.fragments.size() == 1);
        EBDocuFragment page = EBDocuMentActivity.fragments.get(0);
        idleUntil("the file was not listed", () -> page.listView != null && page.listView.getAdapter() != null
                && row(page.listView, isFile(fileId)) != null);
        return page;
    }

    /** The row of the list whose item the test picks, bound as the list binds it. */
    private static View row(ListView list, java.util.function.Predicate<Object> pick) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (pick.test(adapter.getItem(i))) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void aFileIsDownloadedFromItsDisksPage() throws Exception {
        String diskId = server.addDisk("Download disk");
        String name = "report-" + System.nanoTime() + ".txt";
        byte[] content = new byte[300 * 1024 + 7];
        new java.util.Random(3).nextBytes(content);
        String fileId = server.addFile(diskId, name, content);
        Downloads downloads = new Downloads();
        NetdiskEventPoster.eventBus.register(downloads);

        row(openDisk(diskId, fileId).listView, isFile(fileId)).findViewById(R.id.ll_pan_expan_download).performClick();

        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "u1@corp/netdisk/download/" + name);
        // done: saved, and no longer among the downloads under way
        idleUntil("the file was not downloaded", () -> saved.exists() && saved.length() == content.length
                && manager.getActiveDownloads().stream().noneMatch(d -> fileId.equals(d.name)));
        assertTrue(java.util.Arrays.equals(content, Files.readAllBytes(saved.toPath())));
        NetdiskEventPoster.eventBus.unregister(downloads);
        assertTrue("no progress was shown", downloads.events.stream().anyMatch(e -> e instanceof LabelPoint
                && ((LabelPoint) e).y == content.length && ((LabelPoint) e).x > 0 && ((LabelPoint) e).x < content.length));
    }

    /** The download events that the transfers page takes. */
    public static class Downloads {
        final java.util.List<Object> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Subcriber(tag = "task_download_key", threadMode = ThreadMode.Async)
        public void onDownload(Object e) {
            events.add(e);
        }
    }

    /** The transfers page's "pause all"/"resume all" button once it reads the text and takes a click. */
    private static TextView waitForButton(EBDocuMentActivity activity, int text) throws InterruptedException {
        String want = activity.getString(text);
        idleUntil("the button never read " + want, () -> {
            TextView b = (TextView) activity.findViewById(R.id.file_trans_down_stop_tv);
            return b != null && want.equals(b.getText().toString()) && b.isClickable();
        });
        return (TextView) activity.findViewById(R.id.file_trans_down_stop_tv);
    }

    @Test
    public void theTransfersPagePausesAndResumesADownload() throws Exception {
        String diskId = server.addDisk("Transfer disk");
        byte[] content = new byte[1024 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + 7);
        }
        String name = "movie-" + System.nanoTime() + ".mp4";
        String fileId = server.addFile(diskId, name, content);
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "u1@corp/netdisk/download/" + name);

        // a download started as the disk and preview pages start one
        EBDocuMentActivity activity;
        TaskInfo file = new TaskInfo();
        file.fsid = fileId;
        file.title = name;
        file.finished = true;
        file.taskId = diskId;
        file.fileName = "cabinet";
        file.filePath = diskId;
        file.errorMsg = "1";
        java.util.List<StandInServer.Request> received = StandInServer.start().received;
        int before = received.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBDocuMentActivity.class).putExtra("InitTableIndex", 2);
        server.hold("download");
        try {
            manager.addTaskInfo(fileId, file);
            idleUntil("no block was asked for", () -> {
                synchronized (received) {
                    return received.subList(before, received.size()).stream().anyMatch(r ->
                            r.path.startsWith("/serv/") && "download".equals(r.query.get("action")));
                }
            });
            // the transfers tab: "pause all" while its first block is under way
            controller = Robolectric.buildActivity(EBDocuMentActivity.class, intent).setup();
            activity = (EBDocuMentActivity) controller.get();
            waitForButton(activity, R.string.IDS_FILE_TRANS_00007).performClick();
            waitForButton(activity, R.string.IDS_FILE_TRANS_00022);
            assertTrue("not stopped", manager.getActiveDownloads().stream().anyMatch(d -> fileId.equals(d.name) && d.status == 2));
        } finally {
            server.release();
        }
        assertEquals("1", ((TextView) activity.findViewById(R.id.file_trans_downing_count)).getText().toString());

        // "resume all"
        activity.findViewById(R.id.file_trans_down_stop_tv).performClick();
        idleUntil("the download did not finish", () -> saved.exists() && saved.length() == content.length);
        assertTrue(java.util.Arrays.equals(content, Files.readAllBytes(saved.toPath())));
    }
}
