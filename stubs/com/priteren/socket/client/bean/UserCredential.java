package com.priteren.socket.client.bean;

/**
 * Stand-in part of the push websocket client (see SocketClient): who connects, sent in the
 * connect command.
 */
public class UserCredential {

    private final String userId;
    private final String token;

    public UserCredential(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
