package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.apiframework.ApiSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.data.GlobalConfig;
import app.data.MessageWrapper;
import bean.SendDataBean;
import standin.ApiRoutes;
import standin.MessagingRoutes;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The management layer: MgtManager asks the management server (the stand-in) for the channel list through its
 * request manager, the dispatcher merges the answer into the channel group and posts it to the manager's listeners;
 * its connector keeps the network status that the layer reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MgtManagerTest {
    private final BlockingQueue<MessageWrapper> channelEvents = new LinkedBlockingQueue<>();
    private MgtManager manager;

    @Before
    public void setUp() throws Exception {
        StandInServer server = StandInServer.start();
        ApiRoutes.get().expireAll();
        ApiSession.reset();
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "mia";
        user.loginPwd = "pw";
        user.mgtToken = new ApiSession.Token("old-token", System.currentTimeMillis() - 10, 1);
        String mgt = server.baseUrl() + "mgt/";
        UrlConfigManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setConfigService(server.baseUrl() + "config/");
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setMgtService(mgt);
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", mgt);
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        GlobalConfig.account = new SessionConfig();
        GlobalConfig.account.owner = new SessionOwner();
        GlobalConfig.account.owner.id = "mia@7";

        manager = MgtManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addListener(new MessageListener() {
            @Override
            public void onCode(int code) {
            }

            @Override
            public void onMessage(Message msg) {
            }

            @Override
            public void onEvent(SendDataBean data, MessageWrapper message) {
                if (data.type == 8194) {
                    channelEvents.add(message);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Test
    public void channelListIsFetchedMergedAndSorted() throws Exception {
        manager.uploadFiles("", "normal", "normal", new ArrayList<Long>(), true);
        MessageWrapper event = channelEvents.poll(20, TimeUnit.SECONDS);
        assertNotNull("no channel list event", event);
        assertEquals(0, event.what);
        List<JMOChannel> channels = (List<JMOChannel>) event.obj;
        // the workbench channel (module 3000) comes first; the channel that names no way to open it is left out
        assertEquals(2, channels.size());
        assertEquals(3000L, channels.get(0).moduleID);
        JMOChannel approval = channels.get(1);
        assertEquals(11L, approval.channelID);
        assertEquals(1, approval.channelMode);
        // its ways to open are ordered by priority: the browser (1) before the embedded page (2)
        assertEquals("browser", approval.channelInfos.get(0).win);
        assertEquals("embed", approval.channelInfos.get(1).win);

        // holding the server's version, the app is told that nothing changed
        manager.uploadFiles(MessagingRoutes.version(), "normal", "normal", new ArrayList<Long>(), true);
        MessageWrapper unchanged = channelEvents.poll(20, TimeUnit.SECONDS);
        assertNotNull(unchanged);
        assertEquals(0, unchanged.what);
        assertNull(unchanged.obj);
    }

    @Test
    public void theAddressListAtTheStartNamesThePushStandInsWebsocketEnd() throws Exception {
        // as the launcher asks for it (LoginShow.initServices), with the version of the settings it holds
        manager.stopTask(UrlConfigManager.getInstance().getUrlConfig().getVer());
        String expected = standin.PushSocketStandIn.startServer().url();
        for (int i = 0; i < 100 && !expected.equals(UrlConfigManager.getInstance().getUrlConfig().getUrls().getMsgSystemWs()); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(expected, UrlConfigManager.getInstance().getUrlConfig().getUrls().getMsgSystemWs());
    }

    @Test
    public void refusedLoginAnswersTheRequestWithAnInvalidSession() throws Exception {
        ApiSession.getLoginUser().loginPwd = "";
        manager.uploadFiles("", "normal", "normal", new ArrayList<Long>(), true);
        MessageWrapper event = channelEvents.poll(20, TimeUnit.SECONDS);
        assertNotNull("no channel list event", event);
        // code 600 (the token refused): the session is marked invalid and listeners get status 1, no channels
        assertEquals(1, event.what);
        assertNull(event.obj);
        assertEquals(2, GlobalConfig.platform);
    }

    @Test
    public void theConnectorPassesEachNetworkChangeToTheStatus() {
        Context context = RuntimeEnvironment.getApplication();
        manager.initConnector(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, GlobalConfig.status);

        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(2, GlobalConfig.status);
    }
}
