package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.JsonArray;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN routes of the part services: the ad server's report (tracking) calls. An ad view calls
 * each report URL of its advert when it is shown, clicked or skipped; GET /ads/track?evt=show|click|skip&ad=ID&ts=...
 * counts the event for that advert and answers {"ad","evt","count"}; an unknown event, or no advert, is error 400.
 * (The ad service itself is not rebuilt.)
 * The push sign call of the gateway (janus): POST .../notification/v1/sign {"source","ttl"} answers {"token"}, a
 * token made from the source and kept for ttl seconds, which the message system's websocket end
 * ({@link PushSocketStandIn}, started with these routes) accepts; no source is error 400 {"error":{"params"}}.
 * The tracking upload (data-collect): POST /collect/ with a JSON array of events (gzip or plain) keeps each event
 * that names its actionTag and answers {"isSuccessed":"Y","count"}; a body that is no such array is
 * {"isSuccessed":"N","errMessage"}. The stat agent's frame to the same address (a topic and a gzip'd JSON array of
 * records, each length-prefixed) is kept per topic and answered the same way.
 */
public final class ServicesRoutes implements StandInServer.Routes {

    private static final List<String> EVENTS = Arrays.asList("show", "click", "skip");
    /** "ad/evt" -> how often it was reported */
    private static final Map<String, Integer> COUNTS = new LinkedHashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route("GET /ads/track", ServicesRoutes::track);
        server.route("POST /janus/*", ServicesRoutes::sign);
        server.route("POST /collect/*", ServicesRoutes::collect);
        PushSocketStandIn.startServer();
    }

    /** The tracked events received, oldest first. */
    public static final List<JsonObject> COLLECTED = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static StandInServer.Reply collect(StandInServer.Request req) {
        JsonObject out = new JsonObject();
        try {
            byte[] body = req.body;
            if (body.length > 4 && body[0] == 0 && body[1] == 0) {
                return statFrame(body);
            }
            if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                body = StandInServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            JsonArray events = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
            List<JsonObject> kept = new java.util.ArrayList<>();
            for (int i = 0; i < events.size(); i++) {
                JsonObject event = events.get(i).getAsJsonObject();
                if (!event.has("actionTag")) {
                    throw new IllegalArgumentException("event " + i + " names no actionTag");
                }
                kept.add(event);
            }
            COLLECTED.addAll(kept);
            out.addProperty("isSuccessed", "Y");
            out.addProperty("count", kept.size());
        } catch (Exception e) {
            out.addProperty("isSuccessed", "N");
            out.addProperty("errMessage", String.valueOf(e.getMessage()));
        }
        return StandInServer.Reply.json(out.toString());
    }

    /** The statistics batches received (the stat agent's upload), as {"topic","records"}, oldest first. */
    public static final List<JsonObject> STATS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * The stat agent's frame: a length (four bytes, high first) and {"topic"}, then a length and the gzip'd batch
     * (a JSON array of records).
     */
    private static StandInServer.Reply statFrame(byte[] frame) throws Exception {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(frame);
        byte[] head = new byte[in.getInt()];
        in.get(head);
        byte[] gz = new byte[in.getInt()];
        in.get(gz);
        JsonObject topic = JsonParser.parseString(new String(head, StandardCharsets.UTF_8)).getAsJsonObject();
        String text = new String(StandInServer.readAll(new GZIPInputStream(new ByteArrayInputStream(gz))),
                StandardCharsets.UTF_8);
        JsonArray records = JsonParser.parseString(text).getAsJsonArray();
        JsonObject batch = new JsonObject();
        batch.addProperty("topic", topic.get("topic").getAsString());
        batch.add("records", records);
        STATS.add(batch);
        JsonObject out = new JsonObject();
        out.addProperty("isSuccessed", "Y");
        out.addProperty("count", records.size());
        return StandInServer.Reply.json(out.toString());
    }

    private static StandInServer.Reply sign(StandInServer.Request req) throws Exception {
        if (!req.path.endsWith("/notification/v1/sign")) {
            return StandInServer.Reply.status(404, "no route " + req.path);
        }
        JsonObject in = JsonParser.parseString(req.bodyText().isEmpty() ? "{}" : req.bodyText()).getAsJsonObject();
        String source = in.has("source") ? in.get("source").getAsString() : "";
        if (source.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("params", "source is required");
            JsonObject out = new JsonObject();
            out.add("error", error);
            return new StandInServer.Reply(400, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
        long ttl = in.has("ttl") ? in.get("ttl").getAsLong() : 3600;
        StringBuilder token = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest((source + "/" + ttl).getBytes(StandardCharsets.UTF_8))) {
            token.append(String.format("%02x", b));
        }
        PushSocketStandIn.issue(token.toString(), System.currentTimeMillis() / 1000 + ttl);
        JsonObject out = new JsonObject();
        out.addProperty("token", token.toString());
        return StandInServer.Reply.json(out.toString());
    }

    private static synchronized StandInServer.Reply track(StandInServer.Request req) {
        String ad = req.param("ad");
        String evt = req.param("evt");
        if (ad == null || ad.isEmpty() || !EVENTS.contains(evt)) {
            return StandInServer.Reply.status(400, "unknown advert or event");
        }
        int count = COUNTS.merge(ad + "/" + evt, 1, Integer::sum);
        JsonObject out = new JsonObject();
        out.addProperty("ad", ad);
        out.addProperty("evt", evt);
        out.addProperty("count", count);
        return StandInServer.Reply.json(out.toString());
    }
}
