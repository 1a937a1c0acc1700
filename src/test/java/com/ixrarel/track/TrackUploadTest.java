package com.ixrarel.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.mgt.campo.CampoDataBridge;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.track.dao.EventLogDao;
import com.ixrarel.track.model.EventLog2;
import com.ixrarel.track.service.BatchUploader;
import com.teldalin.campo.CampoManager;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.page.RedirectBundle;
import com.teldalin.campo.view.TemplateActivity;
import com.teldalin.campo.view.TemplateFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ServicesRoutes;
import standin.StandInServer;

/**
 * A page visit: a web app opened as the workbench opens it (WebModule.buildIntent -> TemplateActivity) resumes its
 * page fragment through the tracking aspect, which stores an "enterPage" event of the page's product; the batch
 * uploader posts it to the data-collect server at its next tick (every 300 s by default), not before, and drops it
 * once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackUploadTest {

    @After
    public void logout() {
        UserSession.getInstance().setCurrentAccount(null);
    }

    @Test
    public void pageVisitIsUploadedAtTheNextTickWithItsProductAndDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        // the data-collect address as PatchApplication hands it to the tracker
        Tracker.getInstance().sendLog(server.baseUrl() + "collect/");
        String page = TemplateFragment.class.getName();
        EventLogDao store = new EventLogDao(app);
        // the store and the uploader are the process's: in a shared JVM earlier tests' visits are in them
        int storedBefore = stored(store, page);
        int collectedBefore = collected(page);
        // the uploader's tick starts now (a process that starts with the app has it from its first event)
        BatchUploader.getInstance().resetUploadTimer();
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        CampoManager.getInstance(app, CampoDataBridge.getInstance(app));
        Intent intent = WebModuleRegistry.getModule("121").buildIntent(app,
                new RedirectBundle.Builder("121").withRedirectUrl("http://127.0.0.1:18480/webapp/121/index.html").build(), false);
        ActivityController<TemplateActivity> controller = Robolectric.buildActivity(TemplateActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(storedBefore + 1, stored(store, page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 * 60 - 5));
        Thread.sleep(300);
        assertEquals("uploaded before the tick", collectedBefore, collected(page));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        long deadline = System.currentTimeMillis() + 10000;
        while (stored(store, page) > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, stored(store, page));
        assertEquals(collectedBefore + storedBefore + 1, collected(page));
        for (JsonObject event : ServicesRoutes.COLLECTED) {
            if (page.equals(event.get("currPage").getAsString())) {
                assertEquals("enterPage", event.get("actionTag").getAsString());
                assertEquals("campo", event.get("productTag").getAsString());
            }
        }
        controller.pause().stop().destroy();
    }

    /** The stored visits of the page. */
    private static int stored(EventLogDao store, String page) {
        int n = 0;
        for (EventLog2 event : store.loadEvents()) {
            n += event.getLogContent().contains("\"currPage\":\"" + page + "\"") ? 1 : 0;
        }
        return n;
    }

    private static int collected(String page) {
        int n = 0;
        for (JsonObject event : ServicesRoutes.COLLECTED) {
            n += page.equals(event.get("currPage").getAsString()) ? 1 : 0;
        }
        return n;
    }
}
