/*
 * Runs Runnables on one shared thread pool held by a lazily created singleton. execute rebuilds
 * the queue and pool if shutdown has cleared them, cancel pulls out a task that is still waiting,
 * and shutdown discards waiting tasks and drops the pool.
 */
package com.ixrarel.mobile.android.task;

import cn.dalderel.nuwa.Hack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行者：执行所有的任务
 */
public class TaskExecutor {

    private LinkedBlockingQueue<Runnable> queue = null;
    private ThreadPoolExecutor executor = null;
    private static TaskExecutor instance = null;

    private TaskExecutor() {
        queue = new LinkedBlockingQueue<Runnable>();
        // Three core threads, up to five in total, and a 60-second idle timeout; because the queue
        // is unbounded, extra tasks wait there rather than starting threads past the core three.
        executor = new ThreadPoolExecutor(3, 5, 60 * 1000, TimeUnit.MILLISECONDS, queue);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * 执行任务
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            if (queue == null) {
                queue = new LinkedBlockingQueue<Runnable>();
            }

            if (executor == null) {
                executor = new ThreadPoolExecutor(3, 5, 60 * 1000, TimeUnit.MILLISECONDS, queue);
            }

            executor.execute(runnable);
        }
    }

    /**
     * 取消
     *
     * @param runnable
     */
    public void cancel(Runnable runnable) {

        if (runnable != null) {
            if (executor != null) {
                // Only removes a task still in the queue; one already running is not interrupted.
                executor.remove(runnable);
            }
        }

    }

    // 销毁资源
    public void shutdown() {
        if (executor != null) {
            try {
                executor.purge();
                executor.shutdown();
                // Clearing after shutdown drops the queued tasks, so only the running ones finish;
                // nulling both fields lets execute create fresh ones.
                queue.clear();
                queue = null;
                executor = null;
            } catch (Exception e) {
            }
        }
    }

}
