/*
 * Wraps a cached thread pool whose threads run tasks under numbered names. Each create call builds
 * a new, separate pool.
 */
package com.ixrarel.mobile.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
	private ExecutorService executor;

	private ExecutorHolder() {
		executor = Executors.newCachedThreadPool(new NamedThreadFactory());
	}

	public static ExecutorHolder create(){
		return new ExecutorHolder();
	}
	
	public ExecutorService getExecutor() {
		return executor;
	}
}
