package com.g.d;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Obfuscated analytics agent's event parameters (a plain stand-in of the
 * analytics SDK): the named values of one event, in the order they were put.
 */
public class d_2 {

    private final Map<String, String> values = new LinkedHashMap<>();

    /** put(key, value): a null value is kept as an empty one */
    public d_2 a(String key, String value) {
        values.put(key, value == null ? "" : value);
        return this;
    }

    /** The parameters, in the order they were put. */
    public Map<String, String> a() {
        return values;
    }
}
