package com.talrabex.event;

import java.util.LinkedList;
import java.util.Map;

/**
 * Events held back (while the location is not known yet), each with its report code, handed out first in, first out.
 */
public class EventQueue<T> {
    private final LinkedList<EntryType> entries = new LinkedList<EntryType>();

    public synchronized void add(T value, byte code) {
        EntryType entry = new EntryType();
        entry.code = code;
        entry.value = value;
        entries.add(entry);
    }

    public synchronized boolean hasNext() {
        return !entries.isEmpty();
    }

    /** The oldest entry, taken out of the queue; null when it is empty. */
    public synchronized EntryType poll() {
        return entries.poll();
    }

    public static class EntryType {
        public byte code;
        public Object value;
    }

    /** An event's parameters and whether it is sent on its own. */
    public static class QueuedEvent {
        private final boolean immediate;
        private final Map<String, Object> params;

        public QueuedEvent(boolean immediate, Map<String, Object> params) {
            this.immediate = immediate;
            this.params = params;
        }

        public boolean isImmediate() {
            return immediate;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }
}
