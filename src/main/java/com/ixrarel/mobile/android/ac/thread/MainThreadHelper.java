package com.ixrarel.mobile.android.ac.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** Handlers on the main thread and on one shared background thread. */
public class MainThreadHelper {

    private static Handler mainHandler;
    private static Handler workHandler;

    /** The main thread's handler when {@code main}, else the shared background thread's. */
    public static synchronized Handler getHandler(boolean main) {
        if (main) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("main-thread-helper");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
