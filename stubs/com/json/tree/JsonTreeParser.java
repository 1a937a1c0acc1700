package com.json.tree;

import com.google.gson.JsonParser;

/**
 * Stand-in for a JSON tree library that no registry serves (only VideoPlayerPlugin uses it): reads
 * JSON text into a tree, handing on to Gson's JsonParser.
 */
public class JsonTreeParser {

    public JsonTreeObject parse(String json) {
        return new JsonTreeObject(JsonParser.parseString(json).getAsJsonObject());
    }
}
