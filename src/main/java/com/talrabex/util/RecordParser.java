package com.talrabex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a stored record's JSON parameters back as text values (a nested value as its JSON); null when the text is no
 * JSON object.
 */
public final class RecordParser {
    private RecordParser() {
    }

    public static Map<String, String> parse(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return null;
            }
            Map<String, String> result = new HashMap<String, String>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                JsonElement value = entry.getValue();
                result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
