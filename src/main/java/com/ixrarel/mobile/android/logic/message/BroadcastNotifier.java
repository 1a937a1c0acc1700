package com.ixrarel.mobile.android.logic.message;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the listeners of the broadcast list that its sync state (BroadcastState) changed. */
public final class BroadcastNotifier {
    private static final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

    private BroadcastNotifier() {
    }

    public static void addListener(Runnable listener) {
        listeners.addIfAbsent(listener);
    }

    public static void notifyChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
