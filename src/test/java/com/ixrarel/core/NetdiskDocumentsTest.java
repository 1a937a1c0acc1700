package com.ixrarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;



import com.ixrarel.c.a.config.QueryParams;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.ListResponse;
import com.ixrarel.upload.model.ResultResponse;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskListResponse;

import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;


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

import standin.NetdiskRoutes;
import standin.StandInServer;

/**
 * The rules of the disk's requests and answers as the program joins them after the typed login (the disk manager's
 * request queue, answer handlers, events to the screens), against the server stand-in: an upload's name check, a batch
 * delete, an unknown file's and an unknown call's errors.
 */
@RunWith(RobolectricTestRunner.class)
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
    private final com.prilaria.Documents docs = new com.prilaria.Documents();
    private TaskQueue queue;
    private NetdiskRoutes server;
    private String diskId;
    private String planId;
    private String budgetId;

    @Before
    public void joinTheDisk() throws Exception {
        docs.login("demo", "demo1234");
        server = docs.server();
        diskId = server.addDisk("Team documents");
        planId = server.addFile(diskId, "plan-" + System.nanoTime() + ".docx", "the plan".getBytes(StandardCharsets.UTF_8));
        budgetId = server.addFile(diskId, "budget.xlsx", new byte[] {1, 2, 3});
        NetdiskEventPoster.eventBus.register(screen);
        // the disk as the apps page starts it for the user (its documents opened)
        docs.documents();
        // the answers to what the documents screen asked for itself when it opened (its disks) come first
        for (Object e = screen.events.poll(10, TimeUnit.SECONDS); e != null; e = screen.events.poll(1, TimeUnit.SECONDS)) {
        }
        queue = docs.manager().taskQueue;
    }

    @After
    public void release() throws Exception {
        NetdiskEventPoster.eventBus.unregister(screen);
        docs.logout();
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
