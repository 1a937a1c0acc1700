package com.ixrarel.android.uiframwork.observer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide bus; listeners must be unregistered explicitly, since only the Activity, not the
 * listener, is held weakly.
 */
public class EventBus {
    private final static AtomicReference<EventBus> instanceRef
            = new AtomicReference<EventBus>();

    private ArrayList<WeakActivityListener> listeners
            = new ArrayList<WeakActivityListener>();

    /**
     * Private constructor.
     */
    private EventBus() {
    }

    /**
     * Get instance of EventBus.
     *
     * @return instance of EventBus.
     */
    public static EventBus getInstance() {
        // Lock-free lazy singleton: if two threads race, the compareAndSet loser discards its
        // instance and returns the winner's on the next loop.
        for (; ; ) {
            EventBus instance = instanceRef.get();

            if (instance != null) {
                return instance;
            }

            EventBus newInstance = new EventBus();

            if (instanceRef.compareAndSet(null, newInstance)) {
                return newInstance;
            }
        }
    }

    /**
     * Register
     */
    public synchronized void register(WeakActivityListener listener) {
        // Duplicates are skipped, so one listener receives each event at most once.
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
     * Clear
     */
    public synchronized void clear() {
        listeners.clear();
    }

    /**
     * Post event
     */
    public synchronized void post(final Object event) {
        // Holds the lock for the loop only; the loop walks a copy, so register or unregister
        // calls from handlers do not break this iteration.
        for (final WeakActivityListener listener : new ArrayList<WeakActivityListener>(listeners)) {
            listener.dispatchEvent(listener, event);
        }
    }
}
