package com.priteren.socket.client.httpdns;

/**
 * Stand-in part of the push websocket client (see SocketClient): a channel to subscribe to,
 * with the client id that the connect reply gave.
 */
public class SubscriptionRequest {

    private final String channel;
    private final String client;

    public SubscriptionRequest(String channel, String client) {
        this.channel = channel;
        this.client = client;
    }

    public String getChannel() {
        return channel;
    }

    public String getClient() {
        return client;
    }
}
