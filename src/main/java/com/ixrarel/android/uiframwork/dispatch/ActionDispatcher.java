/*
 * Keeps one shared dispatcher that forwards a DeepLinkData and a Context to the single
 * ActionCallback most recently set. Setting a new callback replaces the old one, and dispatch does
 * nothing until a callback is set.
 */
package com.ixrarel.android.uiframwork.dispatch;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.link.DeepLinkData;

import java.util.concurrent.atomic.AtomicReference;

public class ActionDispatcher {
	/** Signleton instance */
	private final static AtomicReference<ActionDispatcher> instanceRef = new AtomicReference<ActionDispatcher>();
	private ActionCallback listener;

	private ActionDispatcher() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static ActionDispatcher getInstance() {
		ActionDispatcher actionDispatcher;
		// Lock-free lazy creation. Racing threads may each build an instance, but only one
		// compareAndSet from null succeeds. The losers loop, read the winner's instance and return
		// it, so every caller gets the same object.
		do {
			actionDispatcher = instanceRef.get();
			if (actionDispatcher != null) {
				return actionDispatcher;
			}
			actionDispatcher = new ActionDispatcher();
		} while (!instanceRef.compareAndSet(null, actionDispatcher));
		return actionDispatcher;
	}

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}

	public void dispatch(DeepLinkData parameters, Context context) {
		if (listener != null) {
			listener.invoke(parameters, context);
		}
	}
}
