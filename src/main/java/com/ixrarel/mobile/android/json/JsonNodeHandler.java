/*
 * Callback that parseStream invokes once per top-level JSON value, in stream order.
 */
package com.ixrarel.mobile.android.json;

import com.google.gson.JsonElement;

public interface JsonNodeHandler {
    void handleJsonNode(JsonElement jsonState, Object wParam);
}
