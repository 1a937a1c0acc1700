/*
 * Keeps a process-wide list of activities behind a lazily created singleton, with the most
 * recently pushed activity on top. push moves an activity to the top, top reads it and remove
 * drops it.
 */
package com.ixrarel.android.uiframwork;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class ActivityStack {
	/**
	 * Static and created on first push, so top, size and remove treat a null stack as empty.
	 */
	private static Stack<Activity> stack = null;
	private static ActivityStack instance = null;
	public static boolean enabled = true;

	private ActivityStack(Context context) {
	}

	public static ActivityStack getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityStack(context);
		}
		return instance;
	}

	public void remove(Activity activity) {
		if (activity != null && stack != null) {
			stack.remove(activity);
		}
	}

	public Activity top() {
		if (stack != null && !stack.isEmpty()) {
			return stack.lastElement();
		} else {
			return null;
		}
	}

	public void push(Activity activity) {
		if (stack == null) {
			stack = new Stack<Activity>();
		}
		if (stack.indexOf(activity) == -1) { // add
			stack.add(activity);
		}
		// Whether it was just added or already present, the activity ends up in the stack once, at
		// the top.
		stack.remove(activity);
		stack.add(activity);
	}

	public Stack<Activity> getStack() {
		return stack;
	}

	public int size() {
		return stack == null ? 0 : stack.size();
	}

}
