/*
 * Tracks whether the app has any started activity and tells registered listeners when it moves
 * between foreground and background. Every activity start adds to a count and every stop takes
 * from it. The background flag starts false, so the first activity start sends no foreground
 * event; the first event is background, sent when the count reaches zero outside a configuration
 * change. Listener add, remove and notification are synchronized on the tracker.
 */
package com.ixrarel.mobile.android.patch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

import java.util.LinkedList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    LinkedList<ForegroundListener> listeners = null;

    public ForegroundTracker() {
        this.listeners = new LinkedList<>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Started minus stopped activities.
     */
    private int activityCount;
    private boolean background;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // Only a transition from background notifies, so starting a second activity while in the
        // foreground sends nothing.
        if (isBackground()) {
            background = false;
            notifyListeners(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // During a rotation the stopped activity is changing configuration, so the flag stays
        // false and the restart that follows sends no foreground event.
        if (activityCount == 0 && !activity.isChangingConfigurations()) {
            background = true;
            notifyListeners(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public synchronized void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyListeners(Activity activity) {
        // Listeners run in registration order; a listener that throws is logged and the rest still
        // run.
        for (ForegroundListener l : listeners) {
            try {
                if (isForeground()) {
                    l.onForeground(activity);
                } else if (isBackground()) {
                    l.onBackground(activity);
                }
            } catch (Exception e) {
                Logger.log(getClass().getName(), e.getLocalizedMessage());
            }
        }
    }

    public boolean isForeground() {
        return !this.background;
    }

    public boolean isBackground() {
        return this.background;
    }


    public interface ForegroundListener {
        void onBackground(Activity activity);

        void onForeground(Activity activity);
    }

}
