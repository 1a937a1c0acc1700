package com.ixrarel.mobile.android.ui.launch;

import android.os.SystemClock;

import com.ixrarel.mobile.android.util.log.Logger;

/**
 * Told by the launch screen when its start work is done (the next screen is on its way): logs how long the
 * launch took since the process started.
 */
public class LaunchNotifier {

    private static LaunchNotifier instance;

    public static synchronized LaunchNotifier getInstance() {
        if (instance == null) {
            instance = new LaunchNotifier();
        }
        return instance;
    }

    public void onLaunchFinished() {
        long took = SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime();
        Logger.info("launch finished after " + took + " ms", new Object[0]);
    }
}
