/*
 * Reacts to connectivity broadcasts by driving the NotificationService it was built with. With no
 * active network it disconnects. With a connected network it connects. Before connecting, it first
 * disconnects if the network type is Wi-Fi and the push connection reports that a reconnect is
 * needed.
 */
package com.ixrarel.mobile.android.pn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.pn.service.NotificationService;
import com.ixrarel.mobile.android.util.log.DebugLog;

/**
 * 网络状态监听.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private NotificationService notificationService;

    /**
     * Instantiates a new connectivity receiver.
     *
     * @param notificationService the notification service
     */
    public ConnectivityReceiver(final NotificationService notificationService) {
        this.notificationService = notificationService;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                                                      .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which sends control to the
        // disconnect branch below.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            // A network that exists but is not connected, such as one still connecting, falls
            // through with no action.
            if (networkInfo.isConnected()) {
                // Network connected
                DebugLog.info("Network connected");
                String netType = networkInfo.getTypeName();
                // Each link of the push-manager chain is null-checked before isReconnectNeeded is
                // called; toUpperCase makes the match case-insensitive, so "wifi" and "WIFI" both
                // qualify.
                if ((netType != null) && (NotificationService.getPushManager() != null)
                        && (NotificationService.getPushManager().getConnection() != null)
                        && (netType.toUpperCase().equals("WIFI"))
                        && (NotificationService.getPushManager().getConnection().isReconnectNeeded())) {
                    // WIFI切换网络，主动重连
                    notificationService.disconnect();
                }
                // connect runs whenever the network is connected, whether or not the forced
                // disconnect above happened.
                notificationService.connect();
            }
        } else {
            // Network unavailable
            DebugLog.info("Network unavailable");
            notificationService.disconnect();
        }
    }

}
