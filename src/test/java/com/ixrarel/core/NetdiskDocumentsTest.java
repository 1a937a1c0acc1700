package com.ixrarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.data.GlobalConfig;

import com.ixrarel.c.a.config.QueryParams;
import com.ixrarel.c.a.config.TaskState;
import com.ixrarel.c.db.NetDiskDatabase;
import com.ixrarel.c.db.NetdiskDbManager;
import com.ixrarel.c.netdisk.NetdiskConfig;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.ListResponse;
import com.ixrarel.upload.model.ResultResponse;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskListResponse;

import control.EBEventBus;
import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;

import http.client.HttpClient;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.NetdiskRoutes;
import standin.StandInServer;

/**
 * The disk's requests and answers as the disk manager joins them (database, answer handlers, parser, request queue,
 * HTTP client), against the server stand-in: the disk list, a search, a disk's details, a file's preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetdiskDocumentsTest {

    public static class Screen {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        @Subcriber(tag = "netdisk_ui", threadMode = ThreadMode.Async)
        public void onList(ListResponse r) {
            events.add(r);
        }

        @Subcriber(tag = "netdisk_ui", threadMode = ThreadMode.Async)
        public void onDisk(SyncResponse r) {
            events.add(r);
        }

        @Subcriber(tag = "filesearchlist_ui", threadMode = ThreadMode.Async)
        public void onSearch(TaskListResponse r) {
            events.add(r);
        }

        @Subcriber(tag = "file_previewurl", threadMode = ThreadMode.Async)
        public void onPreview(FileTaskInfo r) {
            events.add(r);
        }

        @Subcriber(tag = "file_delete", threadMode = ThreadMode.Async)
        public void onDelete(FileTaskInfo r) {
            events.add(r);
        }

        @Subcriber(tag = "file_vilefile", threadMode = ThreadMode.Async)
        public void onValidate(ResultResponse r) {
            events.add(r);
        }

        <T> T next(Class<T> type) throws InterruptedException {
            Object e = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no answer reached the screen", e);
            assertTrue(type.getSimpleName() + " expected, got " + e, type.isInstance(e));
            return type.cast(e);
        }
    }

    private final Screen screen = new Screen();
    private NetDiskDatabase database;
    private TaskQueue queue;
    private NetdiskRoutes server;
    private String diskId;
    private String planId;
    private String budgetId;

    @Before
    public void joinTheDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = NetdiskRoutes.get();
        diskId = server.addDisk("Team documents");
        planId = server.addFile(diskId, "plan-" + System.nanoTime() + ".docx", "the plan".getBytes(StandardCharsets.UTF_8));
        budgetId = server.addFile(diskId, "budget.xlsx", new byte[] {1, 2, 3});

        UrlConfigManager.getInstance().init(context, true);
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", server.diskUrl());
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        GlobalConfig.account = new SessionConfig();
        GlobalConfig.account.owner = new SessionOwner();
        GlobalConfig.account.owner.jid = "standin@disk";

        NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        NetdiskEventPoster.eventBus.register(screen);

        // As NetDiskManager.initComponents joins them.
        database = NetDiskDatabase.getInstance(context);
        NetdiskDbManager.getInstance(database, context).initUserDB("u1");
        MessageDispatcher dispatcher = MessageDispatcher.getInstance(new DiskResponseHandler2(database));
        JsonHelper requestQueue = new JsonHelper(new DiskResponseHandler(dispatcher));
        queue = new TaskQueue(requestQueue);
        NetdiskConfig.listener = NetdiskCallback.wrap(new HttpClient(new RequestTransport(requestQueue)));
    }

    @After
    public void release() {
        NetdiskConfig.listener.release();
        NetdiskEventPoster.eventBus.unregister(screen);
    }

    @Test
    public void theDisksComeFromTheServerAndAreKeptLocally() throws Exception {
        queue.fetchCabinets(new QueryParams());
        ListResponse list = screen.next(ListResponse.class);
        assertEquals(0, list.code);
        boolean found = false;
        for (SyncResponse disk : list.items) {
            found |= diskId.equals(disk.taskId) && "Team documents".equals(disk.chatId);
        }
        assertTrue(found);
        assertEquals("Team documents", database.getCabinet(diskId).chatId);
    }

    @Test
    public void aSearchFindsTheFileByPartOfItsName() throws Exception {
        TaskState state = new TaskState();
        state.keyword = "PLAN-";
        queue.updateTaskState(state);
        TaskListResponse found = screen.next(TaskListResponse.class);
        assertEquals(0, found.code);
        assertTrue(found.tasks.size() >= 1);
        assertEquals(state, found.data);
        boolean plan = false;
        for (com.ixrarel.upload.model.TaskInfo t : found.tasks) {
            plan |= planId.equals(t.fsid) && t.title.startsWith("plan-") && diskId.equals(t.taskId);
        }
        assertTrue(plan);
    }

    @Test
    public void aDisksDetailsAndAFilesPreviewArrive() throws Exception {
        queue.cancelTask(diskId);
        SyncResponse disk = screen.next(SyncResponse.class);
        assertEquals(0, disk.code);
        assertEquals("Team documents", disk.chatId);

        queue.pauseTask(planId);
        FileTaskInfo preview = screen.next(FileTaskInfo.class);
        assertEquals(0, preview.code);
        assertEquals(planId, preview.thumb);
        try (InputStream in = new URL(preview.owner).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("plan-"));
        }
    }

    @Test
    public void anUploadAsksFirstWhetherTheFolderHoldsTheName() throws Exception {
        queue.updateFileInfo(diskId, "cabinet", "budget.xlsx", 3);
        ResultResponse taken = screen.next(ResultResponse.class);
        assertTrue(taken.success);
        assertEquals(budgetId, taken.detail);

        queue.updateFileInfo(diskId, "cabinet", "new-" + System.nanoTime() + ".txt", 3);
        ResultResponse free = screen.next(ResultResponse.class);
        assertTrue(free.success);
        assertEquals("", free.detail);

        queue.updateFileInfo("no-such-folder", "folder", "a.txt", 3);
        ResultResponse error = screen.next(ResultResponse.class);
        assertEquals(false, error.success);
        assertEquals(1004, error.code);
    }

    @Test
    public void deletedFilesLeaveTheServerAndAreNamedBackToTheScreen() throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(planId);
        ids.add(budgetId);
        queue.enqueueIds(ids);
        FileTaskInfo deleted = screen.next(FileTaskInfo.class);
        assertEquals(0, deleted.code);
        assertEquals(planId + "," + budgetId, deleted.thumb);
        assertEquals(null, server.content(planId));
    }

    @Test
    public void anUnknownFileOrAFailedCallReachesTheScreenAsAnError() throws Exception {
        queue.pauseTask("no-such-file");
        FileTaskInfo preview = screen.next(FileTaskInfo.class);
        assertEquals(1004, preview.code);
        assertEquals(null, preview.owner);

        // A call the server does not know answers 404, passed on as the error code.
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", StandInServer.start().baseUrl() + "nowhere/");
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        queue.fetchCabinets(new QueryParams());
        assertEquals(404, screen.next(ListResponse.class).code);
    }
}
