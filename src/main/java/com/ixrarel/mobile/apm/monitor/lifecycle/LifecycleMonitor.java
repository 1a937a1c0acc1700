/*
 * A monitor with no start or stop work, switched on or off only by the config's lifecycle setting.
 */
package com.ixrarel.mobile.apm.monitor.lifecycle;

import com.ixrarel.mobile.apm.monitor.ProgressListener;

public class LifecycleMonitor extends ProgressListener {
    public LifecycleMonitor() {
    }

    @Override
    protected void start() {
    }

    @Override
    protected void stop() {
    }

    @Override
    public boolean isEnabled() {
        return this.config.isLifecycleEnabled();
    }
}
