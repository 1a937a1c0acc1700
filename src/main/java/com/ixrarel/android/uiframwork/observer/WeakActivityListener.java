package com.ixrarel.android.uiframwork.observer;

import android.app.Activity;

import com.ixrarel.android.uiframwork.JUIBaseActivity;

import java.lang.ref.WeakReference;

/**
 * A event observer with a weak reference to Activity. Can be used by EventBus.
 */
public abstract class WeakActivityListener {
    /**
     * Weak so a registered listener never keeps a finished Activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Constructor
     */
    public WeakActivityListener(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Returns null once the Activity has been collected.
     */
    public Activity getActivity2() {
        return activityRef.get();
    }

    /**
     * Dispatch event to the listener on the UI thread
     */
    public void dispatchEvent(final WeakActivityListener listener, final Object event) {
        // Events are dropped when the Activity is gone or a JUIBaseActivity is already flagged
        // destroyed.
        Activity activity = activityRef.get();

        if (null != activity
                && (!(activity instanceof JUIBaseActivity) || !((JUIBaseActivity) activity).destroyed)) {
            // post event on UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dispatch event to listener
                    try {
                        // Runs later on the UI thread, so the Activity may have been torn down by
                        // then; NullPointerExceptions from that are logged and swallowed.
                        listener.onEvent2(listener, event);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * On receive a event.
     */
    public abstract void onEvent2(WeakActivityListener listener, Object event);
}
