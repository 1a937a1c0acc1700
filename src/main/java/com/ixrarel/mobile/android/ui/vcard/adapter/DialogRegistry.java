/*
 * Keeps dismiss callbacks in a static map keyed by activity hash code. runAndUnregister, holding
 * the map's lock, runs a registered callback once, removes it, then requests garbage collection.
 */
package com.ixrarel.mobile.android.ui.vcard.adapter;

import com.ixrarel.mobile.android.baseui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class DialogRegistry {
    final static  Map<Integer, DialogCallbacks.DismissCallback> callbacks = new HashMap<>();

    public static void runAndUnregister(BaseActivity activity) {
        synchronized (callbacks) {
            if (callbacks.containsKey(activity.hashCode())) {
                callbacks.get(activity.hashCode()).onDismiss();
                callbacks.remove(activity.hashCode());

                System.gc();
            }
        }
    }
}
