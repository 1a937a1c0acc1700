package com.teldalin.ecircle.netservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldalin.ecircle.config.AppConfig2;

/**
 * Watches the network for the e-circle feed: when it comes back, the feed resumes the sends and
 * requests that waited (EcircleNetManager.resumeSends). unregister2 stops watching.
 */
public class ECircleRecvNetData extends BroadcastReceiver {

    private static ECircleRecvNetData instance = null;

    private final Context context;
    private final DynamicResponseHandler handler;

    private ECircleRecvNetData(Context context, DynamicResponseHandler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized ECircleRecvNetData getInstance(Context context, DynamicResponseHandler handler) {
        if (instance == null) {
            instance = new ECircleRecvNetData(context, handler);
        }
        return instance;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        if (active != null && active.isConnected() && AppConfig2.netService != null) {
            AppConfig2.netService.resumeSends();
        }
    }

    public synchronized void unregister2() {
        context.unregisterReceiver(this);
        instance = null;
    }
}
