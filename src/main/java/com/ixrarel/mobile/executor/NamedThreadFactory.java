/*
 * Creates threads whose tasks run under names such as NamedThreadFactory-1 and
 * NamedThreadFactory-2, numbered by a static counter shared by all instances of the same class.
 */
package com.ixrarel.mobile.executor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	private static final ConcurrentHashMap<Class<?>, AtomicInteger> counters = new ConcurrentHashMap<Class<?>, AtomicInteger>();

	NamedThreadFactory() {
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(new NamedRunnable(r, nextThreadName()));
	}

	private String nextThreadName() {
		Class<?> cls = NamedThreadFactory.this.getClass();
		// putIfAbsent returns null only for the first caller, which takes 1. Later callers
		// increment the stored counter to 2, 3 and so on.
		AtomicInteger ai = counters.putIfAbsent(cls, new AtomicInteger(1));
		int i = (ai == null) ? 1 : ai.incrementAndGet();
		return cls.getSimpleName() + "-" + i;
	}

}
