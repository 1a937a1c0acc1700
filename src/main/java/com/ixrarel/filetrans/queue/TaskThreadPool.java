/*
 * Runs submitted Runnables one at a time, in submission order, on a ThreadPoolExecutor with at
 * most one thread and an unbounded LinkedBlockingQueue. shutdown discards both the executor and
 * the queue, and execute rebuilds them when it finds them null, so the managers can shut down an
 * idle pool and keep submitting to the same object.
 */
package com.ixrarel.filetrans.queue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool {
	private int corePoolSize = 1;
	private int maxPoolSize = 1;
	private long keepAliveTime = 6000;
	private LinkedBlockingQueue<Runnable> workQueue = null;
	private ThreadPoolExecutor executor = null;
	public TaskThreadPool() {
		workQueue = new LinkedBlockingQueue<Runnable>();

		// Core and maximum size are both 1, and with an unbounded queue any extra task waits
		// instead of starting a new thread.
		executor = new ThreadPoolExecutor(1, maxPoolSize, keepAliveTime,
				TimeUnit.MILLISECONDS, workQueue);
	}

	public void execute(Runnable runnable) {
		if (runnable != null) {
			if (workQueue == null) {
				workQueue = new LinkedBlockingQueue<Runnable>();
			}
			if (executor == null) {
				executor = new ThreadPoolExecutor(
						corePoolSize, maxPoolSize, keepAliveTime,
						TimeUnit.MILLISECONDS, workQueue);
			}
			executor.execute(runnable);
		}
	}

	public void remove(Runnable runnable) {
		// Only removes a task still waiting in the queue; a task already running is not
		// interrupted.
		if (runnable != null && executor != null)
			executor.remove(runnable);
	}

	public void shutdown() {
        if (executor != null) {
            try {
                // purge drops cancelled futures, shutdown lets the running task finish, and
                // clearing the queue discards tasks that had not started. Any exception is
                // swallowed, so callers never see a failure here.
                executor.purge();

                executor.shutdown();

                workQueue.clear();
                workQueue = null;
                executor = null;
            } catch (Exception e) {
            	// ignored
            }
        }
	}
}
