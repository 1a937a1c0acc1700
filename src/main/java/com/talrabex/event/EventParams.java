package com.talrabex.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one statistics event, by name.
 */
public class EventParams {
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    /** Returns these parameters, so that the callers chain their puts. */
    public EventParams put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void clear() {
        map.clear();
    }
}
