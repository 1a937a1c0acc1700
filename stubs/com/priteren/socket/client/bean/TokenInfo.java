package com.priteren.socket.client.bean;

/**
 * Stand-in part of the push websocket client (see SocketClient): the sign token and the time
 * (in seconds) it was signed at, sent in the connect command.
 */
public class TokenInfo {

    private final String token;
    private final String timestamp;

    public TokenInfo(String token, String timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
