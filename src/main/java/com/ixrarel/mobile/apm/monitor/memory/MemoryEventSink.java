/*
 * Forwards memory events to the inherited listener; dispatch casts its argument to MemoryEvent, so
 * other types throw ClassCastException, and events are dropped without a listener.
 */
package com.ixrarel.mobile.apm.monitor.memory;

import com.ixrarel.mobile.apm.event.MemoryEvent;
import com.ixrarel.mobile.apm.monitor.EventDispatcher;

public class MemoryEventSink extends EventDispatcher {

    public MemoryEventSink() {
    }

    @Override
    protected void dispatch(Object o) {
        this.notifyEvent((MemoryEvent) o);
    }

    protected void notifyEvent(MemoryEvent event) {
        if (this.listener != null) {
            this.listener.onEvent(event);
        }

    }
}
