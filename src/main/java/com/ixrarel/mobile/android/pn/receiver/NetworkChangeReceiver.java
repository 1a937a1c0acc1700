/*
 * Reacts to connectivity broadcasts by asking the service to drop or reopen its push connection.
 * These calls only queue work on the service's single-thread executor, so a disconnect queued here
 * runs before the reconnect that follows it.
 */
package com.ixrarel.mobile.android.pn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.pn.service.NotificationService;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private NotificationService service;

    public NetworkChangeReceiver(NotificationService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The decision uses the current active network from ConnectivityManager, not the
        // broadcast's extras. A network that is present but not connected leaves the connection
        // alone.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            if (info.isConnected()) {
                Logger.info("Network connected");
                String networkType = info.getTypeName();
                if (networkType != null && service.getConnection() != null && service.getConnection().getClient() != null) {
                    // Uppercasing makes the match case-insensitive, so "wifi" and "WIFI" both
                    // pass. The connection is dropped before the reconnect only when the client
                    // asks for a reset on Wi-Fi.
                    if (networkType.toUpperCase().equals("WIFI") && service.getConnection().getClient().needsResetOnWifi()) {
                        service.disconnect();
                    }
                }
                service.reconnect();
            }
        } else {
            Logger.info("Network unavailable");
            service.disconnect();
        }
    }
}
