package com.ixrarel.mobile.android.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the calling thread on one shared pool (execute), or on the main thread (post).
 */
public final class AsyncTaskRunner {

    private static final AsyncTaskRunner instance = new AsyncTaskRunner();

    private static volatile ExecutorService pool;

    private static volatile Handler mainHandler;

    private AsyncTaskRunner() {
    }

    public static AsyncTaskRunner getInstance() {
        return instance;
    }

    /** Makes the pool ahead of the first task. */
    public static synchronized void prepare() {
        if (pool == null) {
            final AtomicInteger count = new AtomicInteger();
            pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "AsyncTaskRunner-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    public static void execute(Runnable task) {
        prepare();
        pool.execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }
}
