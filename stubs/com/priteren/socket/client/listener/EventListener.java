package com.priteren.socket.client.listener;

/**
 * Stand-in part of the push websocket client (see SocketClient): the listener of channel
 * presence events, which the app only clears.
 */
public interface EventListener {
}
