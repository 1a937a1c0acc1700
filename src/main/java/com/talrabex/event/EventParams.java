package com.talrabex.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one statistics event, by name.
 */
public class EventParams {
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void clear() {
        map.clear();
    }
}
