/*
 * Tracks whether the screen is on or off by listening for the system screen broadcasts. One shared
 * instance keeps the context from its first use and owns a receiver that forwards each broadcast
 * to an internal listener. The listener logs the broadcast and records 0 for screen on and 1 for
 * screen off. getScreenState returns that value only while the monitor counts as registered and -1
 * otherwise, so register must be called before the state means anything.
 */
package com.ixrarel.android.uiframwork.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixrarel.mobile.android.util.log.Logger;

/**
 * Screen state monitor
 *
 */
public class ScreenStateMonitor {

    private Context context;
    private ScreenReceiver receiver;
    private ScreenListener listener;
    /**
     * -1 until the first on/off broadcast arrives, 0 after screen on, 1 after screen off.
     */
    private byte screenState = -1;

    static ScreenStateMonitor instance;
    boolean registered = false;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static ScreenStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenStateMonitor(context);
        }
        return instance;
    }

    private ScreenStateMonitor(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
        listener = new ScreenListener() {

            @Override
            public void onScreenOn() {
                Logger.debug("..................................onScreenOn", new Object[0]);
                screenState = 0;
            }

            @Override
            public void onScreenOff() {
                Logger.debug("..................................onScreenOff", new Object[0]);
                screenState = 1;
            }

            // User-present broadcasts are only logged; they do not change screenState.
            @Override
            public void onUserPresent() {
                Logger.debug(".................................onUserPresent.", new Object[0]);
            }
        };
    }

    public interface ScreenListener {
        /**
         * Screen on
         */
        void onScreenOn();

        /**
         * Screen off
         */
        void onScreenOff();

        void onUserPresent();
    }

    /**
     * Screen state changed receiver
     */
    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three in the filter are ignored.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    }

    /**
     * registered ends up false whether or not unregistering throws, so getScreenState then reports
     * -1.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
            registered = false;
        } catch (Exception e) {
            registered = false;
            Logger.error(this.getClass(), e.getMessage());
        }
    }

    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, filter);
            registered = true;
        } catch (Exception e) {
            Logger.error(this.getClass(), e.getMessage());
            registered = true;
        }
    }

    /**
     * Resets the stored value to -1 while unregistered, so a state recorded before unregister is
     * not reported after it.
     */
    public synchronized byte getScreenState() {
        if (!registered) {
            screenState = -1;
        }
        return screenState;
    }


}
