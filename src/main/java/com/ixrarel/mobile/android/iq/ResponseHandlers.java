package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.iqhandlers.IqDispatcher;
import com.ixrarel.mobile.android.xml.Element2;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The handlers waiting for the answers of sent iq requests, by request id (the digits after "mga_"
 * in the iq's id). A handler added with a flag other than 0 belongs to a request that the sender
 * keeps and sends again after a reconnect; the others die with the connection.
 */
public class ResponseHandlers {
    private static final HashMap<Integer, PendingRequest> handlers = new HashMap<Integer, PendingRequest>();
    private static int lastId = 0;

    public static synchronized int nextId() {
        lastId = lastId == Integer.MAX_VALUE ? 1 : lastId + 1;
        return lastId;
    }

    public static void addHandler(int id, ResultCallback callback) {
        addHandler(id, (byte) 0, callback);
    }

    public static void addHandler(int id, byte flag, ResultCallback callback) {
        synchronized (handlers) {
            handlers.put(id, new PendingRequest(id, flag, callback));
        }
    }

    public static ResultCallback getHandler(int id) {
        synchronized (handlers) {
            PendingRequest pending = handlers.get(id);
            return pending == null ? null : pending.callback;
        }
    }

    public static void removeHandler(int id) {
        synchronized (handlers) {
            handlers.remove(id);
        }
    }

    /** Drops the handlers of the requests that are not sent again after a reconnect. */
    public static void removeInactiveHandlers() {
        synchronized (handlers) {
            Iterator<PendingRequest> it = handlers.values().iterator();
            while (it.hasNext()) {
                if (it.next().flag == 0) {
                    it.remove();
                }
            }
        }
    }

    /** On close: no answer is awaited any more. */
    public static void resetHandlers() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    /**
     * On open: no answer is awaited. The request ids go on (a request still pending from the connection before, such
     * as a text sent, is not completed by the answer to this connection's login under the same id).
     */
    public static synchronized void clearHandlers() {
        resetHandlers();
    }

    /** Hands a received iq to the handler of its request. */
    public static void dispatchIq(Element2 iq, Object data) {
        IqDispatcher.handleIq(iq, data);
    }
}
