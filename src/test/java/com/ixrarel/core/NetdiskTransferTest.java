package com.ixrarel.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.upload.model.LabelPoint;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.ProgressEvent;
import com.ixrarel.upload.model.StatusChangeEvent;
import com.ixrarel.upload.model.StatusInfo;
import com.ixrarel.upload.model.TaskInfo;

import control.EBEventBus;
import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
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
import org.robolectric.shadows.ShadowLooper;

import standin.NetdiskRoutes;
import standin.StandInServer;

/** Files moved between the app's disk folders and the disk's stand-in in blocks, with progress, stop and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetdiskTransferTest {

    public static class Screen {
        final BlockingQueue<Object> upload = new LinkedBlockingQueue<>();
        final BlockingQueue<Object> download = new LinkedBlockingQueue<>();

        @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.Async)
        public void onUpload(Object e) {
            upload.add(e);
        }

        @Subcriber(tag = "task_download_key", threadMode = ThreadMode.Async)
        public void onDownload(Object e) {
            download.add(e);
        }

        static <T> T next(BlockingQueue<Object> q, Class<T> type, java.util.function.Predicate<T> which) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // The tasks take the file server's answers on the main thread.
                ShadowLooper.idleMainLooper();
                Object e = q.poll(50, TimeUnit.MILLISECONDS);
                if (e instanceof PostErrorEvent) {
                    PostErrorEvent err = (PostErrorEvent) e;
                    throw new AssertionError("transfer error " + err.errorCode + " " + err.errorMsg);
                }
                if (type.isInstance(e) && which.test(type.cast(e))) return type.cast(e);
            }
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    private final Screen screen = new Screen();
    private NetDiskManager manager;
    private NetdiskRoutes server;
    private String diskId;
    private File base;

    @Before
    public void login() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = NetdiskRoutes.get();
        diskId = server.addDisk("Transfers");
        UrlConfigManager.getInstance().init(context, true);
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", server.diskUrl());
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        base = context.getFilesDir();
        AppUtils.baseDir = base.getAbsolutePath();
        NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        NetdiskEventPoster.eventBus.register(screen);
        manager = NetDiskManager.getInstance(context);
        manager.switchUser("u1@corp", "User One", "token", "org");
    }

    @After
    public void logout() {
        NetdiskEventPoster.eventBus.unregister(screen);
        manager.destroy();
    }

    /** Starts a transfer while the stand-in holds its answers to the action, and waits until the first is asked for. */
    private void holdUntilAsked(String action, Runnable start) throws Exception {
        List<StandInServer.Request> received = StandInServer.start().received;
        int before = received.size();
        server.hold(action);
        start.run();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (received) {
                if (received.subList(before, received.size()).stream().anyMatch(r -> action.equals(r.query.get("action")))) return;
            }
            Thread.sleep(50);
        }
        server.release();
        throw new AssertionError("no " + action + " was asked for");
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    @Test
    public void aLocalFileIsUploadedInBlocksWithProgress() throws Exception {
        byte[] content = bytes(450 * 1024);
        String taskId = "t" + System.nanoTime();
        // The upload folder's copy of the file, as the upload reads it.
        File local = new File(base, "u1@corp/netdisk/upload/" + taskId + ".bin");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), content);

        manager.uploadFile(false, taskId, local.getAbsolutePath(), diskId, 0, "report.bin");

        ProgressEvent first = Screen.next(screen.upload, ProgressEvent.class, p -> taskId.equals(p.taskId));
        assertTrue(first.progress < first.max);
        Screen.next(screen.upload, StatusChangeEvent.class, s -> taskId.equals(s.taskId) && s.status == 3);
        List<String> ids = server.find("report.bin");
        assertEquals(1, ids.size());
        assertArrayEquals(content, server.content(ids.get(0)));
    }

    @Test
    public void aRemoteFileIsDownloadedWithProgress() throws Exception {
        byte[] content = bytes(300 * 1024);
        String fileId = server.addFile(diskId, "plan.docx", content);
        TaskInfo info = new TaskInfo();
        info.errorMsg = "1";
        info.fileName = "cabinet";
        info.taskId = diskId;
        info.fsid = fileId;
        info.title = "plan.docx";
        info.filePath = "Transfers";
        String key = "d" + System.nanoTime();

        manager.addTaskInfo(key, info);

        LabelPoint progress = Screen.next(screen.download, LabelPoint.class, p -> true);
        assertEquals(content.length, progress.y);
        Screen.next(screen.download, StatusInfo.class, s -> s.level == 3);
        // Once complete, the file takes its own name in the download folder.
        File saved = new File(base, "u1@corp/netdisk/download/plan.docx");
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aStoppedUploadResumesFromTheServersOffset() throws Exception {
        byte[] content = bytes(900 * 1024);
        String taskId = "t" + System.nanoTime();
        File local = new File(base, "u1@corp/netdisk/upload/" + taskId + ".bin");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), content);

        // stopped while the stand-in holds its first block
        holdUntilAsked("upload", () -> manager.uploadFile(false, taskId, local.getAbsolutePath(), diskId, 0, "big.bin"));
        manager.stopUpload(taskId);
        server.release();
        Screen.next(screen.upload, StatusChangeEvent.class, s -> taskId.equals(s.taskId) && s.status == 2);
        assertTrue(server.find("big.bin").isEmpty());

        manager.startUpload(taskId);
        Screen.next(screen.upload, StatusChangeEvent.class, s -> taskId.equals(s.taskId) && s.status == 3);
        List<String> ids = server.find("big.bin");
        assertEquals(1, ids.size());
        assertArrayEquals(content, server.content(ids.get(0)));
        // No block was sent twice: the second run went on from what the server held.
        long sent = 0;
        for (StandInServer.Request r : StandInServer.start().received) {
            if (r.path.startsWith("/serv/") && "upload".equals(r.query.get("action"))
                    && r.query.get("hash") != null && content.length == Long.parseLong(r.query.get("size"))) {
                sent += NetdiskRoutes.filePart(r.body).length;
            }
        }
        assertEquals(content.length, sent);
    }

    @Test
    public void aStoppedDownloadStartsAgainAndCompletes() throws Exception {
        byte[] content = bytes(1200 * 1024);
        String fileId = server.addFile(diskId, "video.mp4", content);
        TaskInfo info = new TaskInfo();
        info.errorMsg = "1";
        info.fileName = "cabinet";
        info.taskId = diskId;
        info.fsid = fileId;
        info.title = "video.mp4";
        info.filePath = "Transfers";
        String key = "d" + System.nanoTime();

        holdUntilAsked("download", () -> manager.addTaskInfo(key, info));
        manager.stopDownload(key);
        server.release();
        Screen.next(screen.download, StatusInfo.class, s -> key.equals(s.label) && s.level == 2);

        manager.startTask(key, "no-folder-item");
        Screen.next(screen.download, StatusInfo.class, s -> key.equals(s.label) && s.level == 3);
        File saved = new File(base, "u1@corp/netdisk/download/video.mp4");
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
    }
}
