package com.priteren.socket.client.reconnect;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in part of the push websocket client (see SocketClient): after a lost connection, how
 * often and how long after to connect again.
 */
public class ReconnectPolicy {

    private final int maxAttempts;
    private final long delayMillis;

    public ReconnectPolicy(int maxAttempts, long delay, TimeUnit unit) {
        this.maxAttempts = maxAttempts;
        this.delayMillis = unit.toMillis(delay);
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
