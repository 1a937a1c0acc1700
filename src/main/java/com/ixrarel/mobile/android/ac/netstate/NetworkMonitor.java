package com.ixrarel.mobile.android.ac.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrarel.mobile.android.ac.netstate.listener.NetworkStateListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts and tells its listeners when the network comes or goes; it
 * also spaces the requests that ask it for quota.
 */
public class NetworkMonitor {

    /** The least time between two requests that checkQuota lets through. */
    public static final long MIN_INTERVAL_MILLIS = 1000L;

    private final CopyOnWriteArrayList<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();
    private final Context context;
    private boolean available;
    private long lastAllowed = Long.MIN_VALUE;

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.available = isConnected();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(isConnected());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(NetworkStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /** True when a transfer that has reached progress must stop: the network is gone. */
    public boolean shouldStop(int progress) {
        return !available;
    }

    /** True when at least MIN_INTERVAL_MILLIS have passed since the last request let through at {@code now}. */
    public synchronized boolean checkQuota(long now) {
        if (lastAllowed != Long.MIN_VALUE && now - lastAllowed < MIN_INTERVAL_MILLIS) {
            return false;
        }
        lastAllowed = now;
        return true;
    }

    void update(boolean connected) {
        if (connected == available) {
            return;
        }
        available = connected;
        for (NetworkStateListener l : listeners) {
            l.onNetworkChanged(connected);
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
