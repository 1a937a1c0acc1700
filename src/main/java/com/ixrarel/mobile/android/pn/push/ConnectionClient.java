package com.ixrarel.mobile.android.pn.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pn.service.NotificationService;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xmpp.ConnectionListener;
import com.ixrarel.mobile.android.xmpp.NotificationParser;
import com.ixrarel.mobile.android.xmpp.PushNotification;
import com.ixrarel.mobile.android.xmpp.ReconnectThread;
import com.ixrarel.mobile.android.xmpp.auth.ReconnectableClient;

/**
 * The push connection of NotificationService: connects to the push server that PushState holds (host in
 * first, port in third), logs the push user in, turns each notification iq into a broadcast for
 * NotificationReceiver, starts the keep-alive alarm, and reconnects through ReconnectThread when the
 * connection is lost.
 */
public class ConnectionClient {

    private static final int DEFAULT_PORT = 5222;

    private final NotificationService service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionListener connectionListener = new ConnectionListener(this);
    private final org.c.a.c_2.PacketHandler packetListener = new org.c.a.c_2.PacketHandler() {
        @Override
        public void handle(org.c.a.b.f_2 packet) {
            if (packet instanceof PushNotification) {
                showNotification((PushNotification) packet);
            }
        }
    };

    private volatile ReconnectableClient connection;

    /** The reconnecting thread, while one runs. */
    public Thread workerThread;

    /** True once disconnect() was asked for, so a closed connection was closed here, not by the server. */
    public volatile boolean closing;

    public ConnectionClient(NotificationService service) {
        this.service = service;
        org.c.a.u.addIqProvider("notification", "androidpn:iq:notification", new NotificationParser());
    }

    public ReconnectableClient getConnection() {
        return connection;
    }

    public ReconnectableClient getClient() {
        return connection;
    }

    public org.c.a.c_2.PacketHandler getListener() {
        return packetListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Connects and logs in on the service's worker thread, unless already connected. */
    public void connect() {
        closing = false;
        service.getTaskSubmitter().submit(new Runnable() {
            @Override
            public void run() {
                connectNow();
            }
        });
    }

    public void disconnect() {
        closing = true;
        service.getTaskSubmitter().submit(new Runnable() {
            @Override
            public void run() {
                ReconnectableClient client = connection;
                if (client != null) {
                    client.removeListener(packetListener);
                    client.removeConnectionListener(connectionListener);
                    client.b();
                    client.shutdown();
                }
                PushState.getController(service).stopHeartbeat();
            }
        });
    }

    /** Starts the reconnecting thread unless one runs already. */
    public synchronized void reconnect() {
        if (closing) {
            return;
        }
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new ReconnectThread(this);
            workerThread.setName("push-reconnect");
            workerThread.start();
        }
    }

    private synchronized void connectNow() {
        if (closing || (connection != null && connection.h())) {
            return;
        }
        AppUtils.ValueBundle server = PushState.getPushServer();
        LoginInfo user = PushState.getLoginUser();
        if (server == null || TextUtils.isEmpty(server.first) || user == null) {
            Logger.info("push connection: no push server or user");
            return;
        }
        int port = DEFAULT_PORT;
        try {
            port = Integer.parseInt(server.third);
        } catch (NumberFormatException e) {
            // the default port
        }
        PushAlarmScheduler controller = PushState.getController(service);
        ReconnectableClient client = new ReconnectableClient(new org.c.a.d_2(server.first, port));
        try {
            client.connect();
            client.addConnectionListener(connectionListener);
            client.addListener(packetListener);
            client.login(user.jid, user.pswdHash, controller.getPushTag(), controller.getPushGroup());
            connection = client;
            controller.startHeartbeat();
            Logger.info("push connection: logged in at " + server.first + ":" + port);
        } catch (Exception e) {
            Logger.info("push connection failed: " + e.getMessage());
            client.removeConnectionListener(connectionListener);
            client.shutdown();
            reconnect();
        }
    }

    private void showNotification(PushNotification notification) {
        Intent intent = new Intent("com.ixrarel.pn.NotificationReceiver");
        intent.setPackage(service.getPackageName());
        intent.putExtra("NOTIFICATION_ID", notification.getId());
        intent.putExtra("NOTIFICATION_API_KEY", notification.getApiKey());
        intent.putExtra("NOTIFICATION_TITLE", notification.getTitle());
        intent.putExtra("NOTIFICATION_MESSAGE", notification.getMessage());
        intent.putExtra("NOTIFICATION_URI", notification.getUri());
        if (notification.getRedirect() != null) {
            intent.putExtra("NOTIFICATION_REDIRECT", notification.getRedirect());
        }
        service.sendBroadcast(intent);
    }
}
