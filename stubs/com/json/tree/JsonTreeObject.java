package com.json.tree;

import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Stand-in for a JSON tree library's object (see JsonTreeParser): a Gson JsonObject, written back
 * as the same JSON object when Gson serialises what holds it.
 */
@JsonAdapter(JsonTreeObject.Adapter.class)
public class JsonTreeObject {

    private final JsonObject tree;

    JsonTreeObject(JsonObject tree) {
        this.tree = tree;
    }

    public JsonTreeObject getAsObject() {
        return this;
    }

    @Override
    public String toString() {
        return tree.toString();
    }

    static final class Adapter extends TypeAdapter<JsonTreeObject> {
        @Override
        public void write(JsonWriter out, JsonTreeObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                Streams.write(value.tree, out);
            }
        }

        @Override
        public JsonTreeObject read(JsonReader in) throws IOException {
            return new JsonTreeObject(Streams.parse(in).getAsJsonObject());
        }
    }
}
