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
import com.ixrarel.mobile.android.metalstorm.impl.MetalStormRepositoryImpl;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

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
}
