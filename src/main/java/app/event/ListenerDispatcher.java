/*
 * Fans codes, Android messages and events out to registered MessageListener objects through one
 * lazily created instance. The registry is guarded by its own monitor: add and remove edit it
 * under the lock, and each dispatch copies it under the lock, then calls the listeners outside it.
 * A listener can therefore register or remove listeners during a callback without changing the
 * current round.
 */
package app.event;

import android.os.Message;

import cn.dalderel.nuwa.Hack;

import app.data.MessageWrapper;
import bean.SendDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class ListenerDispatcher {
    private static final AtomicReference<ListenerDispatcher> singleton = new AtomicReference<ListenerDispatcher>();
    private final List<MessageListener> registry = new ArrayList<MessageListener>(6);


    private ListenerDispatcher() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Lock-free lazy creation: when two threads race, only the compareAndSet winner is stored, and
     * the loser drops its object and returns the winner on the next pass.
     */
    static ListenerDispatcher getInstance() {
        while (true) {
            ListenerDispatcher obj = singleton.get();
            if (obj == null) {
                obj = new ListenerDispatcher();
                if (singleton.compareAndSet(null, obj)) {
                    return obj;
                }
            } else {
                return obj;
            }
        }
    }

    void addListener(MessageListener listener) {
        synchronized (registry) {
            // A repeat registration, matched by equals, is ignored, so each listener gets at most
            // one call per dispatch.
            if (registry.indexOf(listener) == -1) {
                registry.add(listener);
            }
        }
    }

    void removeListener(MessageListener listener) {
        synchronized (registry) {
            registry.remove(listener);
        }
    }

    void dispatchEvent(SendDataBean data, MessageWrapper message) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (Object obj : list) {
                ((MessageListener) obj).onEvent(data, message);
            }
        }
    }

    private Object[] snapshotListeners() {
        Object[] list = null;
        // Capture a list of listeners.
        synchronized (registry) {
            // An empty registry yields null rather than an empty array, which every dispatch
            // method checks for.
            if (registry.size() > 0) {
                list = registry.toArray();
            }
        }
        return list;
    }

    void dispatchCode(int code) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (Object obj : list) {
                // Notify listener now.
                ((MessageListener) obj).onCode(code);
            }
        }
    }

    void dispatchMessage(Message msg) {
        Object[] list = snapshotListeners();
        if (list != null) {
            for (Object obj : list) {
                // Notify listener now.
                ((MessageListener) obj).onMessage(msg);
            }
        }
    }
}
