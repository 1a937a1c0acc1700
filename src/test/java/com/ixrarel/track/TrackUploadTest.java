package com.ixrarel.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.track.dao.EventLogDao;
import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.service.BatchUploader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServicesRoutes;
import standin.StandInServer;

/**
 * A page visit, tracked as the tracking aspect tracks it, is uploaded to the data-collect server at the batch
 * uploader's next tick with the product that the page belongs to, and is dropped from the store once the server
 * took it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackUploadTest {

    @Test
    public void pageVisitIsUploadedWithItsProductAndDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        Tracker.getInstance().init(new AppContextProvider(app, "test"));
        Tracker.getInstance().resetSessionId();
        Tracker.getInstance().sendLog(server.baseUrl() + "collect/");
        String page = "com.teldalin.ecircle.AreaWheelActivity";

        Tracker.builder().actionTag("enterPage").currPage(page).track();
        BatchUploader.getInstance().resetUploadTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 * 60 + 1));

        EventLogDao store = new EventLogDao(app);
        long deadline = System.currentTimeMillis() + 10000;
        while (!store.loadEvents().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, store.loadEvents().size());
        boolean found = false;
        for (JsonObject event : ServicesRoutes.COLLECTED) {
            found |= page.equals(event.get("currPage").getAsString()) && "ecircle".equals(event.get("productTag").getAsString());
        }
        assertTrue(ServicesRoutes.COLLECTED.toString(), found);
    }
}
