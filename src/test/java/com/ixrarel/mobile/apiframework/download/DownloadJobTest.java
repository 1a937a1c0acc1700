package com.ixrarel.mobile.apiframework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import standin.ApiRoutes;
import standin.StandInServer;

/**
 * A file downloaded in blocks from the stand-in's file server through the download manager, with progress, and
 * resumed from the progress record of an interrupted run.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() {
        ApiRoutes.get();
        server = StandInServer.start();
        server.received.clear();
    }

    private static class Listener implements DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicLong progressed = new AtomicLong();
        /** What was told of the running download when it was told finished. */
        volatile long progressedAtFinish = -1;
        final AtomicReference<Throwable> error = new AtomicReference<>();

        @Override
        public void onStart(DownloadTask task) {
            progressedAtFinish = progressed.get();
            done.countDown();
        }

        @Override
        public void onProgress(DownloadTask task, long deltaBytes) {
            progressed.addAndGet(deltaBytes);
        }

        @Override
        public void onProgressTotal(DownloadTask task, long totalSize, long loadedSize) {
        }

        @Override
        public void onError(DownloadTask task, Throwable t) {
            error.set(t == null ? new Exception("download failed") : t);
            done.countDown();
        }

        @Override
        public void onComplete(DownloadTask task, boolean paused) {
        }
    }

    private static void assertFileBytes(String name, File file, long size) throws Exception {
        byte[] got = Files.readAllBytes(file.toPath());
        assertEquals(size, got.length);
        for (int i = 0; i < got.length; i++) {
            if (got[i] != ApiRoutes.fileByte(name, i)) throw new AssertionError("byte " + i + " differs");
        }
    }

    /** The ranges asked of this file (the stand-in also hears other tests' background requests). */
    private List<String> ranges(String name) {
        List<String> list = new ArrayList<>();
        synchronized (server.received) {
            for (StandInServer.Request r : server.received) {
                if (r.path.endsWith("/files/" + name) && r.header("Range") != null) list.add(r.header("Range"));
            }
        }
        return list;
    }

    @Test
    public void fileIsDownloadedInBlocksWithProgress() throws Exception {
        long size = 600_000;
        String url = server.baseUrl() + "files/report.bin?size=" + size;
        File target = new File(dir.getRoot(), "out/report.bin");
        Listener listener = new Listener();
        DownloadTask task = new DownloadTask.Builder().setUrl(url).setFilePath(target.getPath()).setThreadCount(3)
                .setCallback(listener).build();
        DownloadManager.getInstance().addTask(task);

        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        assertNull(listener.error.get());
        assertFileBytes("report.bin", target, size);
        assertEquals(2, ranges("report.bin").size());
        assertTrue(listener.progressedAtFinish > 0);
        assertFalse(new File(target.getPath() + ".jcfg").exists());
    }

    @Test
    public void interruptedDownloadResumesFromItsRecord() throws Exception {
        long size = 90_000;
        String url = server.baseUrl() + "files/minutes.bin?size=" + size;
        File target = new File(dir.getRoot(), "minutes.bin");
        // an earlier run: 2 blocks, the first 10000 bytes of each on disk and in the record
        FileDownloadRecorder record = new FileDownloadRecorder();
        record.open(url, target);
        List<DownloadBlock> blocks = record.load(size, 0, 2);
        try (RandomAccessFile raf = new RandomAccessFile(target, "rw")) {
            for (DownloadBlock b : blocks) {
                for (long i = b.getStart(); i < b.getStart() + 10_000; i++) {
                    raf.seek(i);
                    raf.write(ApiRoutes.fileByte("minutes.bin", i));
                }
                b.setDownloaded(10_000);
                record.updateBlock(b, false);
            }
        }
        record.close(false);

        Listener listener = new Listener();
        DownloadTask task = new DownloadTask.Builder().setUrl(url).setFilePath(target.getPath()).setThreadCount(2)
                .setCallback(listener).build();
        DownloadManager.getInstance().addTask(task);

        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        assertNull(listener.error.get());
        assertFileBytes("minutes.bin", target, size);
        List<String> ranges = ranges("minutes.bin");
        assertTrue(ranges.toString(), ranges.contains("bytes=10000-44999"));
        assertTrue(ranges.toString(), ranges.contains("bytes=55000-90000"));
    }

    /** Runs a block at once on the thread that starts it, so the blocks end before the start has returned. */
    private static class InlineExecutor extends AbstractExecutorService {
        public void execute(Runnable r) { r.run(); }
        public void shutdown() {}
        public List<Runnable> shutdownNow() { return new ArrayList<>(); }
        public boolean isShutdown() { return false; }
        public boolean isTerminated() { return false; }
        public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
    }

    @Test
    public void aDownloadIsRunningBeforeItsBlocksEnd() throws Exception {
        String url = server.baseUrl() + "files/quick.bin?size=300000";
        File target = new File(dir.getRoot(), "quick.bin");
        Listener listener = new Listener();
        DownloadManager.getInstance().addTask(new DownloadTask.Builder().setUrl(url).setFilePath(target.getPath())
                .setThreadCount(2).setExecutor(new InlineExecutor()).setCallback(listener).build());

        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        assertNull(listener.error.get());
        assertTrue("finished before it ran", listener.progressedAtFinish > 0);
        assertFileBytes("quick.bin", target, 300000);
    }

    /** Starts each block only once released, so the download stays running until then. */
    private static class HeldExecutor extends InlineExecutor {
        final CountDownLatch release = new CountDownLatch(1);
        @Override
        public void execute(final Runnable r) {
            new Thread(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return;
                }
                r.run();
            }).start();
        }
    }

    @Test
    public void aWaitingTaskAddedAgainIsDownloadedOnce() throws Exception {
        HeldExecutor held = new HeldExecutor();
        DownloadManager.getInstance().addTask(new DownloadTask.Builder().setUrl(server.baseUrl() + "files/first.bin?size=300000")
                .setFilePath(new File(dir.getRoot(), "first.bin").getPath()).setThreadCount(2).setExecutor(held)
                .setCallback(new Listener()).build());
        File target = new File(dir.getRoot(), "second.bin");
        Listener listener = new Listener();
        DownloadTask waiting = new DownloadTask.Builder().setUrl(server.baseUrl() + "files/second.bin?size=300000")
                .setFilePath(target.getPath()).setThreadCount(2).setCallback(listener).build();
        DownloadManager.getInstance().addTask(waiting);
        DownloadManager.getInstance().addTask(waiting);
        held.release.countDown();

        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        assertNull(listener.error.get());
        assertFileBytes("second.bin", target, 300000);
    }

    @Test
    public void missingFileReachesTheErrorCallback() throws Exception {
        String url = server.baseUrl() + "files/gone.bin";
        Listener listener = new Listener();
        DownloadTask task = new DownloadTask.Builder().setUrl(url)
                .setFilePath(new File(dir.getRoot(), "gone.bin").getPath()).setThreadCount(2)
                .setCallback(listener).build();
        DownloadManager.getInstance().addTask(task);
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));
        assertTrue(listener.error.get() != null);
    }
}
