package com.ixrarel.mobile.android.logic.fileload.filetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.OrderedMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The queue worker of the chat file transfers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void attachesANewFileToItsTask() {
        DownloadManager manager = DownloadManager.getInstance(null, null, null);
        Session2 task = manager.initTask(null, 2, "u2@corp", 0);

        ImEntity file = manager.attachTask(task, "report.pdf", 2, "f-9", "u2@corp", 0);

        assertEquals("f-9", file.id);
        assertEquals("report.pdf", file.name);
        assertSame(task, manager.resolveTask("f-9", null, (byte) -1, null, 0));
    }

    @Test
    public void letsGoOfTheQueueWhenItsFirstTaskCannotStart() throws Exception {
        final DownloadManager manager = DownloadManager.getInstance(null, null, null);
        Session2 download = new Session2((byte) 1, (byte) 0);
        download.server = "u2@corp";
        download.packet.id = "f-1";
        OrderedMap queued = new OrderedMap();
        queued.put("f-1", download);
        Field tree = DownloadManager.class.getDeclaredField("taskTree");
        tree.setAccessible(true);
        ((OrderedMap) tree.get(manager)).put("u2@corp", queued);

        // Another task's failure wakes the worker, which finds a download first in line.
        manager.onTaskFailed((byte) 0, "f-0");
        Thread.sleep(500);

        final CountDownLatch taken = new CountDownLatch(1);
        Thread other = new Thread(new Runnable() {
            @Override public void run() {
                synchronized (manager.lock) {
                    taken.countDown();
                }
            }
        });
        other.setDaemon(true);
        other.start();
        assertTrue(taken.await(3, TimeUnit.SECONDS));
    }
}
