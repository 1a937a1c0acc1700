package com.ixrarel.push.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.model.ServerUrls;
import com.ixrarel.mobile.apiframework.AppInfoHolder;
import com.ixrarel.push.service.IxrarelMsgSystemService;
import com.ixrarel.push.util.PushPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushSocketStandIn;
import standin.StandInServer;

/**
 * The Ixrarel push channel: registering starts the message service, which signs a token at the gateway, opens the
 * message system's websocket, subscribes to the device's offline channel, takes the waiting message and acknowledges
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class IxrarelChannelPushTest {

    @Test
    public void registeredChannelFetchesAndAcksTheWaitingMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        PushSocketStandIn push = PushSocketStandIn.startServer();
        UrlConfigManager.getInstance().init(app, true);
        ServerUrls urls = UrlConfigManager.getInstance().getUrlConfig().getServerHosts();
        urls.setJanusUrl(server.baseUrl() + "janus/");
        urls.setMsgSystemWs(push.url());
        AppInfoHolder.setAppInfo(new AppInfoHolder.AppInfoBuilder().deviceId("device-7").build());
        push.publish("device-7", new JSONObject().put("MsgId", "m-1").put("Title", "Notice")
                .put("Content", "hello").put("msgType", 1).put("bizType", 2));

        PushChannelManager.setPrivatizationEnabled(app, true);
        PushChannelManager.register(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IxrarelMsgSystemService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(IxrarelMsgSystemService.class, started).create().startCommand(0, 1);

        long deadline = System.currentTimeMillis() + 10000;
        while (!push.acked.contains("m-1") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the message was not acknowledged", push.acked.contains("m-1"));
        assertTrue(PushPreferences.getString(app, "janus_token").length() > 0);
    }
}
