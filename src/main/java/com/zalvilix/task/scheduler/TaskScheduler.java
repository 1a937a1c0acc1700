/*
 * Keeps static state shared by every instance: a scheduled executor with one pool thread, created
 * when the class loads, plus a running flag starting false and a counter starting at 0.
 */
package com.zalvilix.task.scheduler;

import cn.dalderel.nuwa.Hack;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskScheduler {
	private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
	private static boolean running = false;
	private static int counter = 0;

	public TaskScheduler() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
