/*
 * Owns a memory event sink and is enabled only when the config's memory setting is on.
 */
package com.ixrarel.mobile.apm.monitor.memory;

import com.ixrarel.mobile.apm.monitor.ProgressListener;

public class MemoryMonitor extends ProgressListener {
    private MemoryEventSink sink;

    public MemoryMonitor() {
        this.sink = new MemoryEventSink();
    }

    @Override
    public boolean isEnabled() {
        return this.config.isMemoryEnabled();
    }
}
