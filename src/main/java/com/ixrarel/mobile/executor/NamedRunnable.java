/*
 * Runs a task under a given thread name and restores the thread's previous name afterwards, even
 * if the task throws.
 */
package com.ixrarel.mobile.executor;

import android.util.Log;

class NamedRunnable implements Runnable {
	private final Runnable runnable;
	private final String threadName;

	public NamedRunnable(Runnable runnable, String threadName) {
		this.runnable = runnable;
		this.threadName = threadName;
	}

	@Override
	public void run() {
		Thread thread  = Thread.currentThread();
		String oldName = thread.getName();
		// A null name leaves the current name in place.
		if (threadName != null)
			applyThreadName(thread,threadName);
		
		System.out.println("work "+thread.getName());
		try {
			runnable.run();
		} finally {
			applyThreadName(thread,oldName);
		}
	}

	private void applyThreadName(Thread thread,String threadName){
		// A denied rename is logged and ignored rather than aborting the task.
		try {
			thread.setName(threadName);
		} catch (SecurityException e) {
			Log.w(thread.getName(), " Failed to set the thread name. ");
		}
	}
	
}
