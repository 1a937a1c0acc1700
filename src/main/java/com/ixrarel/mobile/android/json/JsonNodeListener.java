package com.ixrarel.mobile.android.json;

/** A handler of the JSON elements read from a stream, under the name that the agents use. */
public interface JsonNodeListener extends JsonNodeHandler {
}
