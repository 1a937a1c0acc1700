package com.ixrarel.mobile.android.uniconfig.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the config library's update checks off the caller's thread, one at a time.
 */
public final class TaskRunner
{
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "uniconfig");
        t.setDaemon(true);
        return t;
    });

    private TaskRunner()
    {
    }

    public static void execute(Runnable task)
    {
        EXECUTOR.execute(task);
    }
}
