/*
 * Forwards frame-rate events to the inherited listener; dispatch casts its argument to
 * FrameRateEvent, and events are dropped while no listener is set.
 */
package com.ixrarel.mobile.apm.monitor.fps;

import com.ixrarel.mobile.apm.event.FrameRateEvent;
import com.ixrarel.mobile.apm.monitor.EventDispatcher;

class FrameRateSink extends EventDispatcher {
    @Override
    protected void dispatch(Object o) {
        this.notifyFrame((FrameRateEvent) o);
    }

    protected void notifyFrame(FrameRateEvent event) {
        if (this.listener != null) {
            this.listener.onEvent(event);
        }

    }
}
