/*
 * Handles the periodic keep-alive broadcast for the push connection. Each broadcast stamps a new
 * heartbeat time. If the previous stamp is too old, the heartbeat controller is restarted and push
 * is marked stopped; otherwise the live client is asked to send a keep-alive.
 */
package com.ixrarel.mobile.android.pn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xmpp.auth.ReconnectableClient;
import com.ixrarel.mobile.android.pn.push.PushManager;
import com.ixrarel.mobile.android.pn.push.PushState;
import com.ixrarel.mobile.android.pn.service.NotificationService;

public class KeepAliveReceiver extends BroadcastReceiver {

    private NotificationService service;

    public KeepAliveReceiver(NotificationService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must stay equal to the one NotificationService registers this receiver for;
        // any other intent is ignored.
        if ("com.ixrarel.pn.KeepAlivenReceiver".equals(intent.getAction())) {
            long currentTime = System.currentTimeMillis();
            // 60 * 1000 * 1.5 = 90000 ms, so this branch is taken once more than 90 seconds have
            // passed since the last heartbeat.
            if (currentTime - PushState.getLastHeartbeat() > 60 * 1000 * 1.5) {
                Logger.info("离最后一次心跳时间相差" + (currentTime - PushState.getLastHeartbeat()) + "s");
                PushState.updateHeartbeat();
                PushState.getController(context).stopHeartbeat();
                PushState.getController(context).startHeartbeat();

                PushManager.getInstance().saveConfigByte(context, (byte) 0);
                PushManager.getInstance().notifyPushStopped(context);
                Logger.info("---------------超过60秒未发心跳，切换至线程发心跳--------------------");
            } else {
                PushState.updateHeartbeat();
                // The connection is a static field that becomes null when the service stops, so
                // both the connection and its client are checked first.
                if (service.getConnection() != null && service.getConnection().getClient() != null) {
                    service.getConnection().getClient().keepAlive();
                }
            }
        }
    }
}
