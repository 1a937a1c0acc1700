/*
 * Lazily creates one cached thread pool, shared process-wide and guarded by the class lock, whose
 * threads drop to Android's background priority as they start. The public constructor does
 * nothing; all access goes through the static getExecutor.
 */
package com.ixrarel.mobile.apiframework.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorHolder {
    private static ExecutorService executor;

    public ExecutorHolder() {
    }

    public static synchronized ExecutorService getExecutor(){
        if (executor == null) {
            executor = Executors
                    .newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable r) {
                            return new Thread() {
                                @Override
                                public void run() {
                                    // Called inside run, so the priority applies to the pool's new
                                    // thread, not to the thread that asked for the executor.
                                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                    r.run();
                                }
                            };
                        }
                    });
        }
        return executor;
    }
}
