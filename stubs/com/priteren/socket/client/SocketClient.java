package com.priteren.socket.client;

import com.priteren.socket.client.bean.TokenInfo;
import com.priteren.socket.client.bean.UserCredential;
import com.priteren.socket.client.httpdns.SubscriptionRequest;
import com.priteren.socket.client.listener.ConnectionListener;
import com.priteren.socket.client.listener.Connector;
import com.priteren.socket.client.listener.EventListener;
import com.priteren.socket.client.listener.ProgressListener;
import com.priteren.socket.client.message.SocketMessage;
import com.priteren.socket.client.reconnect.ReconnectPolicy;

import com.priteren.PingSender;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the push websocket client library, which no registry serves: a small working
 * client of the message system's JSON protocol over a websocket, handing the socket on to the served
 * Java-WebSocket (org.java_websocket); the app's PingSender sends its
 * heartbeat. Each command is {"uid", "method", "params"}; each reply {"uid", "method", "error", "body"} (one object,
 * or an array of them).
 * <ul>
 * <li>connect(): opens the socket and sends "connect" with the user, the token and its time; the "connect"
 * reply goes to {@link ConnectionListener#onConnected}, or, with an error, closes the link and is told as
 * onDisconnected(code, error, true).</li>
 * <li>subscribe(): sends "subscribe" {channel, client}; its reply goes to the {@link Connector}.</li>
 * <li>send(): sends a command as given; every other reply or pushed message goes to the {@link ProgressListener}.</li>
 * <li>A link lost while connected is opened again as the {@link ReconnectPolicy} says; disconnect() ends it.</li>
 * </ul>
 */
public class SocketClient {

    private final String url;
    private final UserCredential user;
    private final TokenInfo tokenInfo;
    private ReconnectPolicy reconnectPolicy;

    private volatile ConnectionListener connectionListener;
    private volatile ProgressListener progressListener;
    private volatile Connector connector;
    private volatile EventListener eventListener;

    private final AtomicInteger commandId = new AtomicInteger();
    private Link link;
    private boolean closedByClient;
    private int attempts;
    private Timer reconnectTimer;

    private SocketClient(Builder builder) {
        this.url = builder.url;
        this.user = builder.user;
        this.tokenInfo = builder.tokenInfo;
        this.reconnectPolicy = builder.reconnectPolicy;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    public void setReconnectPolicy(ReconnectPolicy policy) {
        this.reconnectPolicy = policy;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public synchronized void connect() {
        closedByClient = false;
        try {
            link = new Link(new URI(url.replaceFirst("^http", "ws")));
            link.setDaemon(true);
            link.connect();
        } catch (Exception e) {
            ConnectionListener l = connectionListener;
            if (l != null) {
                l.onError(e);
            }
        }
    }

    public synchronized void disconnect() {
        closedByClient = true;
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (link != null) {
            link.close(1000, "client disconnect");
            link = null;
        }
    }

    public void subscribe(SubscriptionRequest request) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel", request.getChannel());
            params.put("client", request.getClient());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(command("subscribe", params));
    }

    public synchronized void send(JSONObject command) {
        if (link != null && link.isOpen()) {
            link.send(command.toString());
        }
    }

    private JSONObject command(String method, JSONObject params) {
        JSONObject command = new JSONObject();
        try {
            command.put("uid", String.valueOf(commandId.incrementAndGet()));
            command.put("method", method);
            command.put("params", params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return command;
    }

    private void onReply(Link from, JSONObject reply) {
        String method = reply.optString("method");
        String error = reply.optString("error");
        JSONObject body = reply.optJSONObject("body");
        if ("connect".equals(method)) {
            if (error.isEmpty()) {
                attempts = 0;
                ConnectionListener l = connectionListener;
                if (l != null) {
                    l.onConnected(reply);
                }
            } else {
                from.refused = error;
                from.close(1008, error);
            }
        } else if ("subscribe".equals(method)) {
            Connector c = connector;
            String channel = body != null ? body.optString("channel") : "";
            if (c != null) {
                if (error.isEmpty() && body != null && body.optBoolean("status")) {
                    c.onSubscribed(channel);
                } else {
                    c.onSubscriptionError(channel, error.isEmpty() ? "refused" : error);
                }
            }
        } else if ("disconnect".equals(method)) {
            from.refused = body != null ? body.optString("reason") : error;
            from.close(1000, from.refused);
        } else {
            ProgressListener p = progressListener;
            if (p != null) {
                p.onMessage(new SocketMessage(reply));
            }
        }
    }

    private synchronized void onLost(Link from, boolean refused) {
        if (from != link || closedByClient || refused) {
            return;
        }
        ReconnectPolicy policy = reconnectPolicy;
        if (policy == null || attempts >= policy.getMaxAttempts()) {
            return;
        }
        attempts++;
        if (reconnectTimer == null) {
            reconnectTimer = new Timer("socket-reconnect", true);
        }
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (SocketClient.this) {
                    if (!closedByClient && link == from) {
                        connect();
                    }
                }
            }
        }, policy.getDelayMillis());
    }

    /** One websocket connection; while it is open, PingSender sends the heartbeat over it. */
    private class Link extends org.java_websocket.client.WebSocketClient {
        volatile String refused;
        private final PingSender pingSender = new PingSender();

        Link(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            ConnectionListener l = connectionListener;
            if (l != null) {
                l.onOpen();
            }
            JSONObject params = new JSONObject();
            try {
                params.put("user", user != null ? user.getUserId() : "");
                params.put("token", tokenInfo != null ? tokenInfo.getToken() : (user != null ? user.getToken() : ""));
                params.put("timestamp", tokenInfo != null ? tokenInfo.getTimestamp() : "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            send(command("connect", params).toString());
            pingSender.setUid(user != null ? user.getUserId() : null);
            pingSender.start(this);
        }

        @Override
        public void onMessage(String text) {
            try {
                String t = text.trim();
                if (t.startsWith("[")) {
                    JSONArray replies = new JSONArray(t);
                    for (int i = 0; i < replies.length(); i++) {
                        onReply(this, replies.getJSONObject(i));
                    }
                } else {
                    onReply(this, new JSONObject(t));
                }
            } catch (JSONException e) {
                onError(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            pingSender.stop();
            String why = refused != null ? refused : reason;
            ConnectionListener l = connectionListener;
            if (l != null) {
                l.onDisconnected(code, why, remote || refused != null);
            }
            onLost(this, refused != null);
        }

        @Override
        public void onError(Exception ex) {
            ConnectionListener l = connectionListener;
            if (l != null) {
                l.onError(ex);
            }
        }
    }

    public static class Builder {
        private final String url;
        private UserCredential user;
        private TokenInfo tokenInfo;
        private ReconnectPolicy reconnectPolicy;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setUser(UserCredential user) {
            this.user = user;
            return this;
        }

        public Builder setTokenInfo(TokenInfo tokenInfo) {
            this.tokenInfo = tokenInfo;
            return this;
        }

        public Builder setReconnectPolicy(ReconnectPolicy policy) {
            this.reconnectPolicy = policy;
            return this;
        }

        public SocketClient build() {
            return new SocketClient(this);
        }
    }
}
