/*
 * Forwards block events to the inherited listener; dispatch casts its argument to BlockEvent, and
 * an event is dropped when no listener is set.
 */
package com.ixrarel.mobile.apm.monitor.bean;

import com.ixrarel.mobile.apm.event.BlockEvent;
import com.ixrarel.mobile.apm.monitor.EventDispatcher;

class BlockEventSink extends EventDispatcher {
    @Override
    protected void dispatch(Object o) {
        this.notifyBlock((BlockEvent) o);
    }

    protected void notifyBlock(BlockEvent event) {
        if (this.listener != null) {
            this.listener.onEvent(event);
        }

    }
}
