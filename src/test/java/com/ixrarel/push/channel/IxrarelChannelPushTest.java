package com.ixrarel.push.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /**
     * A cached token under a day old is used without signing again; when the message system refuses it, the cache
     * is dropped, the service stopped and, the token being older than ten minutes, started again to sign anew.
     */
    @Test
    public void refusedCachedTokenIsDroppedAndTheServiceRestarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        PushSocketStandIn push = PushSocketStandIn.startServer();
        UrlConfigManager.getInstance().init(app, true);
        ServerUrls urls = UrlConfigManager.getInstance().getUrlConfig().getServerHosts();
        urls.setJanusUrl(server.baseUrl() + "janus/");
        urls.setMsgSystemWs(push.url());
        AppInfoHolder.setAppInfo(new AppInfoHolder.AppInfoBuilder().deviceId("device-8").build());
        PushChannelManager.setPrivatizationEnabled(app, true);
        PushChannelManager.register(app);
        Intent started = shadowOf(app).getNextStartedService();
        PushPreferences.putString(app, "janus_token", "not-issued");
        PushPreferences.putLong(app, "janus_token_create_time", System.currentTimeMillis() / 1000 - 3600);
        int signs = signRequests(server);

        Robolectric.buildService(IxrarelMsgSystemService.class, started).create().startCommand(0, 1);

        Intent restarted = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (restarted == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            restarted = shadowOf(app).getNextStartedService();
        }
        assertFalse(PushPreferences.contains(app, "janus_token"));
        assertEquals(signs, signRequests(server));
        assertEquals(IxrarelMsgSystemService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(IxrarelMsgSystemService.class.getName(), restarted.getComponent().getClassName());
    }

    private static int signRequests(StandInServer server) {
        int n = 0;
        synchronized (server.received) {
            for (StandInServer.Request r : server.received) {
                n += r.path.endsWith("/notification/v1/sign") ? 1 : 0;
            }
        }
        return n;
    }
}
