package com.priteren.socket.client.listener;

/**
 * Stand-in part of the push websocket client (see SocketClient): the connection's life.
 */
public interface ConnectionListener {

    /** The websocket is open; the connect command has been sent. */
    void onOpen();

    /** The server accepted the connect command; its reply (a JSONObject) is handed on. */
    void onConnected(Object reply);

    void onDisconnected(int code, String reason, boolean byRemote);

    void onError(Exception e);
}
