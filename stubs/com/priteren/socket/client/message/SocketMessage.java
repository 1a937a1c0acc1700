package com.priteren.socket.client.message;

import org.json.JSONObject;

/**
 * Stand-in part of the push websocket client (see SocketClient): one reply of the server,
 * {"method", "error", "body": {..., "data"}}.
 */
public class SocketMessage {

    private final JSONObject json;

    public SocketMessage(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    /** The body's data as text (a JSON object or array as its JSON), or null when there is none. */
    public String getData() {
        JSONObject body = json.optJSONObject("body");
        if (body == null || body.isNull("data")) {
            return null;
        }
        return String.valueOf(body.opt("data"));
    }
}
