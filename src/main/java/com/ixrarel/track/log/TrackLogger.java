/*
 * Writes tracking-library messages to Android logcat under one tag. Info messages are also passed
 * to a private record hook, and errors to a private send hook.
 */
package com.ixrarel.track.log;

import android.util.Log;

public class TrackLogger {

    private static final String TAG = "_TrackEventLog";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
        recordLog(TAG, msg);
    }

    public static void logError(String err) {
        Log.e(TAG, err);
        sendLog(TAG, err);
    }

    public static void logException(String msg, Exception e) {
        Log.e(TAG, msg, e);
        sendLog(TAG, msg);
    }

    private static void recordLog(String tag, String msg) {

    }

    private static void sendLog(String tag, String msg) {
        flush();
    }

    private static void flush() {

    }
}
