package com.priteren.socket.client.listener;

import com.priteren.socket.client.message.SocketMessage;

/**
 * Stand-in part of the push websocket client (see SocketClient): every server reply other than
 * those of the connect and subscribe commands (pushed messages, method results).
 */
public interface ProgressListener {

    void onMessage(SocketMessage message);
}
