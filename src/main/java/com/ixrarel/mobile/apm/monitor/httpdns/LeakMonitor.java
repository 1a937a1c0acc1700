/*
 * Holds the leak-monitoring settings, which it reads from config at start, and tracks the local
 * class name of the most recently resumed activity. stop does nothing, and the monitor is enabled
 * only by the leak setting.
 */
package com.ixrarel.mobile.apm.monitor.httpdns;

import android.app.Activity;

import com.ixrarel.mobile.apm.event.Connector;
import com.ixrarel.mobile.apm.monitor.EventSink;
import com.ixrarel.mobile.apm.monitor.ProgressListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LeakMonitor extends ProgressListener {
    private EventSink<Connector> sink;
    private boolean dumpEnabled;
    private int delayMs;
    /**
     * Volatile so that a write made on resume is visible to other threads that read it.
     */
    private volatile String currentActivity;
    private ConcurrentMap<Long, String> pending;

    public LeakMonitor() {
        this.sink = new LeakEventSink();
        this.delayMs = 2000;
        this.pending = new ConcurrentHashMap<>(5);
    }

    @Override
    protected void start() {
        int delay = this.config.getLeakDelay();
        // A delay of zero or less keeps the 2000 ms default.
        if (delay > 0) {
            this.delayMs = delay;
        }

        this.dumpEnabled = this.config.isLeakDumpEnabled();
    }

    @Override
    protected void stop() {
    }

    @Override
    public boolean isEnabled() {
        return this.config.isLeakEnabled();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        this.currentActivity = activity.getLocalClassName();
    }
}
