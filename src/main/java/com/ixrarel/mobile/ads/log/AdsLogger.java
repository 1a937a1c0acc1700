package com.ixrarel.mobile.ads.log;

import android.util.Log;

/**
 * 广告日志: the ad views' and helpers' log under the tag "Ads".
 */
public final class AdsLogger {

    private static final String TAG = "Ads";

    private AdsLogger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
