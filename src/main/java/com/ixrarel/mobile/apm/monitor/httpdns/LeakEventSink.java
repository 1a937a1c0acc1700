/*
 * Forwards Connector events to the inherited listener; dispatch casts its argument to Connector,
 * and an event is dropped when no listener is set.
 */
package com.ixrarel.mobile.apm.monitor.httpdns;

import com.ixrarel.mobile.apm.event.Connector;
import com.ixrarel.mobile.apm.monitor.EventDispatcher;

class LeakEventSink extends EventDispatcher {
    @Override
    protected void dispatch(Object o) {
        this.notifyEvent((Connector) o);
    }

    protected void notifyEvent(Connector event) {
        if (this.listener != null) {
            this.listener.onEvent(event);
        }

    }
}
