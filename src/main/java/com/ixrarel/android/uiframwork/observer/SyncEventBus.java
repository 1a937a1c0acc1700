/*
 * Process-wide bus that fans events out to WeakActivityListener objects held in a Vector. register
 * skips any listener already present by equals, and post hands the event to each registered
 * listener under the bus lock, walking a copy of the list. Each listener's dispatchEvent queues
 * onEvent2 on its activity's UI thread, and drops the event when the activity is gone or is a
 * destroyed JUIBaseActivity.
 */
package com.ixrarel.android.uiframwork.observer;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

public class SyncEventBus {
    private final static AtomicReference<SyncEventBus> instanceRef = new AtomicReference<SyncEventBus>();

    private Vector<WeakActivityListener> listeners = new Vector<WeakActivityListener>();

    /**
     * Private constructor.
     */
    private SyncEventBus() {
    }

    /**
     * Get instance of SyncEventBus.
     *
     * @return instance of SyncEventBus.
     */
    public static SyncEventBus getInstance() {
        // If another thread sets the instance first, compareAndSet fails, this thread's copy is
        // discarded and the next pass returns the winner.
        for (; ; ) {
            SyncEventBus instance = instanceRef.get();

            if (instance != null) {
                return instance;
            }

            SyncEventBus newInstance = new SyncEventBus();

            if (instanceRef.compareAndSet(null, newInstance)) {
                return newInstance;
            }
        }
    }

    /**
     * Register
     */
    public synchronized void register(WeakActivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Unregister
     */
    public synchronized void unregister(WeakActivityListener listener) {
        listeners.remove(listener);
    }

    /**
     * Post event
     */
    public void post(final Object event) {
        synchronized (this) {
            for (final WeakActivityListener listener : new Vector<WeakActivityListener>(listeners)) {
                listener.dispatchEvent(listener, event);
            }
        }
    }
}
