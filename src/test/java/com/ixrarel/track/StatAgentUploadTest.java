package com.ixrarel.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.db.table.DCConfig;
import com.ixrarel.mobile.android.db.table.DCLogInfo;
import com.ixrarel.mobile.android.metalstorm.impl.MetalStormRepositoryImpl;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServicesRoutes;
import standin.StandInServer;

/** The stat agent: an event reported for immediate upload reaches the data-collect server in the agent's frame. */
@RunWith(RobolectricTestRunner.class)
public class StatAgentUploadTest {

    @Test
    public void reportedEventIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        FlowManager.init(new FlowConfig.Builder(app).build());
        UrlConfigManager.getInstance().init(app, true);
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setDataCollect(server.baseUrl() + "collect/");
        StatAgent.init(app);

        StatAgent.report((byte) 8, true, new EventParams()
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "muc")
                .put("event_id", "create_muc_success")
                .put("action_tag", "click"));

        boolean found = false;
        long deadline = System.currentTimeMillis() + 10000;
        while (!found && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (JsonObject batch : ServicesRoutes.STATS) {
                for (JsonElement record : batch.getAsJsonArray("records")) {
                    found |= "create_muc_success".equals(record.getAsJsonObject().get("event_id").getAsString());
                }
            }
        }
        assertTrue(ServicesRoutes.STATS.toString(), found);
    }

    @Test
    public void theFirstStoredConfigKeepsItsValue() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
        MetalStormRepositoryImpl store = new MetalStormRepositoryImpl();
        DCConfig config = new DCConfig();
        config.setId(1);
        config.setVer("7");
        config.setConfigValue("on");

        assertTrue(store.saveAccount(config));
        assertEquals("on", store.getAccount().getConfigValue());
    }

    /** An event kept for the next upload, once the upload took it, is no longer kept. */
    @Test
    public void anUploadedRecordIsNoLongerKept() throws Exception {
        StandInServer server = startAgent();
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setDataCollect(server.baseUrl() + "collect/");
        report("open_file_list");
        awaitKept("open_file_list", -1);

        awaitUploaded("open_file_list");
        assertEquals(0, kept("open_file_list").size());
    }

    /** An event whose upload fails (the stat server down) is kept, and goes up with the next upload. */
    @Test
    public void aRecordOfAFailedUploadIsUploadedNextTime() throws Exception {
        StandInServer server = startAgent();
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setDataCollect(closedAddress() + "collect/");
        report("share_to_muc");
        int first = awaitKept("share_to_muc", -1);

        AnalyticsHelper.flush();

        awaitKept("share_to_muc", first);
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setDataCollect(server.baseUrl() + "collect/");
        awaitUploaded("share_to_muc");
    }

    /** Six events (more than one request's worth) whose upload fails are each kept once for the next upload. */
    @Test
    public void eachRecordOfAFailedUploadIsKeptOnce() throws Exception {
        StandInServer server = startAgent();
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setDataCollect(closedAddress() + "collect/");
        String[] events = {"open_card", "open_chat", "open_notice", "open_disk", "open_log", "open_mail"};
        for (String event : events) {
            report(event);
            awaitKept(event, -1);
        }
        int first = kept(events[0]).get(0).getRecordID();

        AnalyticsHelper.flush();

        awaitKept(events[0], first);
        for (String event : events) {
            assertEquals(event, 1, kept(event).size());
        }
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setDataCollect(server.baseUrl() + "collect/");
        for (String event : events) {
            awaitUploaded(event);
        }
    }

    private static StandInServer startAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        FlowManager.init(new FlowConfig.Builder(app).build());
        UrlConfigManager.getInstance().init(app, true);
        StatAgent.init(app);
        return server;
    }

    /** A stat address where nothing answers. */
    private static String closedAddress() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + "/";
    }

    /** Reports an event that waits for the next upload. */
    private static void report(String eventId) {
        StatAgent.report((byte) 8, false, new EventParams()
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "muc")
                .put("event_id", eventId)
                .put("action_tag", "click"));
    }

    /** The stored rows that hold the event. */
    private static List<DCLogInfo> kept(String eventId) {
        List<DCLogInfo> rows = new ArrayList<>();
        for (DCLogInfo row : new MetalStormRepositoryImpl().getMessages(8)) {
            if (row.getJsonData().contains("\"" + eventId + "\"")) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Waits until the event is stored under another id than notId; returns that id. */
    private static int awaitKept(String eventId, int notId) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (DCLogInfo row : kept(eventId)) {
                if (row.getRecordID() != notId) {
                    return row.getRecordID();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(eventId + " is not stored (other than as " + notId + ")");
    }

    /** Uploads the kept events until the event reaches the server (each upload takes a limited amount). */
    private static void awaitUploaded(String eventId) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            AnalyticsHelper.flush();
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject batch : ServicesRoutes.STATS) {
                for (JsonElement record : batch.getAsJsonArray("records")) {
                    JsonElement id = record.getAsJsonObject().get("event_id");
                    if (id != null && eventId.equals(id.getAsString())) {
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(eventId + " was not uploaded: " + ServicesRoutes.STATS);
    }
}
