package com.priteren.socket.client.listener;

/**
 * Stand-in part of the push websocket client (see SocketClient): the answer to a subscribe
 * command.
 */
public interface Connector {

    void onSubscribed(String channel);

    void onSubscriptionError(String channel, String cause);
}
