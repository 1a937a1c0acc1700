package com.ixrarel.mobile.android.ac.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs work on a shared pool of background threads. */
public class AsyncTaskRunner {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "async-task-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable work) {
        POOL.execute(work);
    }
}
