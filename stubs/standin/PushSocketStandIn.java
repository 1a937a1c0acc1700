package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the app's message system (its push server), which can't be had: a websocket end on 127.0.0.1
 * (Java-WebSocket's server) speaking the JSON commands that the push client sends ({"uid","method","params"};
 * replies {"uid","method","error","body"}):
 * <ul>
 * <li>connect {user, token, timestamp}: the token must be one that the sign route issued (see
 * {@link ServicesRoutes}) and not expired; the reply's body names the connection's client id, else the
 * error is "invalid token".</li>
 * <li>subscribe {channel, client}: only "offline:&lt;user&gt;" of the connected user, with its client id.</li>
 * <li>getmsglist {channel, client}: the channel's messages not yet acknowledged (body.data, an array).</li>
 * <li>ack-received {channel, msgs: [{msgId}]}: those messages are acknowledged and dropped.</li>
 * </ul>
 * A message {@link #publish published} for a user (what the app's servers hand the message system) waits in the
 * user's offline channel and goes at once to a subscribed connection as "message" {channel, data}.
 * Port: system property "standin.port" plus one when it is set, else an ephemeral one.
 */
public final class PushSocketStandIn extends WebSocketServer {

    private static PushSocketStandIn instance;

    /** token -> expiry (seconds) */
    private static final Map<String, Long> TOKENS = new LinkedHashMap<>();

    /** channel -> messages not yet acknowledged */
    private final Map<String, List<JSONObject>> pending = new LinkedHashMap<>();
    /** every message id acknowledged, latest last */
    public final List<String> acked = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private PushSocketStandIn(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the websocket end once and returns it. */
    public static synchronized PushSocketStandIn startServer() {
        if (instance == null) {
            Integer http = Integer.getInteger("standin.port");
            instance = new PushSocketStandIn(http != null && http != 0 ? http + 1 : 0);
            instance.start0();
        }
        return instance;
    }

    private void start0() {
        super.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** "ws://127.0.0.1:PORT" (the app's msgsystem-ws setting). */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** Keeps a token that the sign route issued, valid until the given time (seconds). */
    static synchronized void issue(String token, long expiresAt) {
        TOKENS.put(token, expiresAt);
    }

    private static synchronized boolean valid(String token) {
        Long exp = TOKENS.get(token);
        return exp != null && exp >= System.currentTimeMillis() / 1000;
    }

    /** Hands a message to the user's offline channel; a subscribed connection gets it at once. */
    public synchronized void publish(String user, JSONObject message) {
        String channel = "offline:" + user;
        pending.computeIfAbsent(channel, k -> new ArrayList<>()).add(message);
        for (WebSocket ws : getConnections()) {
            Session s = ws.getAttachment();
            if (s != null && channel.equals(s.subscribed)) {
                JSONObject body = new JSONObject();
                put(body, "channel", channel);
                put(body, "data", message);
                ws.send(reply(null, "message", null, body).toString());
            }
        }
    }

    /** One connection's state. */
    private static final class Session {
        String user;
        String client;
        String subscribed;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            // the server itself failed (its port taken): no websocket end, but the caller need not wait
            System.err.println("push stand-in: " + ex);
            started.countDown();
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        try {
            String t = text.trim();
            if (t.startsWith("[")) {
                JSONArray commands = new JSONArray(t);
                for (int i = 0; i < commands.length(); i++) {
                    answer(conn, commands.getJSONObject(i));
                }
            } else {
                answer(conn, new JSONObject(t));
            }
        } catch (JSONException e) {
            conn.send(reply(null, "", "bad command: " + e.getMessage(), null).toString());
        }
    }

    private void answer(WebSocket conn, JSONObject command) throws JSONException {
        Session s = conn.getAttachment();
        String uid = command.optString("uid");
        String method = command.optString("method");
        JSONObject params = command.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        JSONObject body = new JSONObject();
        if ("connect".equals(method)) {
            String user = params.optString("user");
            if (user.isEmpty() || !valid(params.optString("token"))) {
                conn.send(reply(uid, method, "invalid token", null).toString());
                return;
            }
            s.user = user;
            s.client = UUID.randomUUID().toString();
            body.put("client", s.client);
            conn.send(reply(uid, method, null, body).toString());
            return;
        }
        if (s.user == null) {
            conn.send(reply(uid, method, "not connected", null).toString());
            return;
        }
        String channel = params.optString("channel");
        body.put("channel", channel);
        if ("subscribe".equals(method)) {
            boolean ok = channel.equals("offline:" + s.user) && s.client.equals(params.optString("client"));
            body.put("status", ok);
            if (ok) {
                s.subscribed = channel;
            }
            conn.send(reply(uid, method, ok ? null : "permission denied", body).toString());
        } else if ("getmsglist".equals(method)) {
            if (!channel.equals(s.subscribed)) {
                conn.send(reply(uid, method, "not subscribed", body).toString());
                return;
            }
            body.put("data", new JSONArray(pending.getOrDefault(channel, new ArrayList<>())));
            conn.send(reply(uid, method, null, body).toString());
        } else if ("ack-received".equals(method)) {
            JSONArray msgs = params.optJSONArray("msgs");
            List<JSONObject> waiting = pending.getOrDefault(channel, new ArrayList<>());
            int n = 0;
            for (int i = 0; msgs != null && i < msgs.length(); i++) {
                String id = msgs.getJSONObject(i).optString("msgId");
                if (waiting.removeIf(m -> id.equals(m.optString("MsgId")))) {
                    acked.add(id);
                    n++;
                }
            }
            body.put("acked", n);
            conn.send(reply(uid, method, null, body).toString());
        } else {
            conn.send(reply(uid, method, "unknown method", null).toString());
        }
    }

    private static JSONObject reply(String uid, String method, String error, JSONObject body) {
        JSONObject r = new JSONObject();
        put(r, "uid", uid);
        put(r, "method", method);
        put(r, "error", error);
        put(r, "body", body);
        return r;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
