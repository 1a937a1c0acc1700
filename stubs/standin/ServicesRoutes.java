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
 * STAND-IN routes: the ad server's report (tracking) calls. An ad view calls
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
 * The ad list (config service): adverts are published per slot ({@link #publishAd}, as the ad console publishes one:
 * each publication raises the slot's version); POST /config/advert/v2/list.json {"resources":[{"id","ver"}]} answers,
 * for each slot asked whose version differs from the one sent, {"ver","display_interval","ad_list"} (a single-ad slot
 * names each ad's image as "img", the others as "img_list"), each image with its MD5 checksum and a download_url at
 * GET /ads/img/AD_ID, which serves the published bytes (404 for an advert that was not published).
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
        server.route("POST /config/advert/v2/list.json", ServicesRoutes::adList);
        server.route("GET /ads/img/*", ServicesRoutes::adImage);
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

    /** slot -> {"ver","display_interval","ads":[...]} as published */
    private static final Map<String, JsonObject> SLOTS = new LinkedHashMap<>();
    private static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();
    private static final List<String> SINGLE_SLOTS = Arrays.asList("main_start", "main_active");

    /**
     * Publishes an advert in a slot (main_start, main_active, main_app_banner, ...): its fields as the ad list names
     * them (ad_id, begin_time, end_time, display_time, display_max_num, weight, ...) and its image's bytes (png).
     */
    public static synchronized void publishAd(String slot, int displayInterval, JsonObject ad, byte[] png) {
        JsonObject s = SLOTS.computeIfAbsent(slot, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("ver", 0);
            o.add("ads", new JsonArray());
            return o;
        });
        s.addProperty("ver", s.get("ver").getAsInt() + 1);
        s.addProperty("display_interval", displayInterval);
        s.getAsJsonArray("ads").add(ad.deepCopy());
        IMAGES.put(ad.get("ad_id").getAsString(), png);
    }

    /** Withdraws a published advert (the slot's version rises again). */
    public static synchronized void withdrawAd(String slot, String adId) {
        JsonObject s = SLOTS.get(slot);
        if (s != null) {
            JsonArray kept = new JsonArray();
            for (com.google.gson.JsonElement a : s.getAsJsonArray("ads")) {
                if (!adId.equals(a.getAsJsonObject().get("ad_id").getAsString())) {
                    kept.add(a);
                }
            }
            s.add("ads", kept);
            s.addProperty("ver", s.get("ver").getAsInt() + 1);
        }
        IMAGES.remove(adId);
    }

    private static synchronized StandInServer.Reply adList(StandInServer.Request req) throws Exception {
        JsonObject in = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        if (!in.has("resources")) {
            return StandInServer.Reply.status(400, "no resources");
        }
        String host = "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/";
        JsonObject out = new JsonObject();
        for (com.google.gson.JsonElement e : in.getAsJsonArray("resources")) {
            JsonObject asked = e.getAsJsonObject();
            String slot = asked.get("id").getAsString();
            JsonObject published = SLOTS.get(slot);
            String ver = asked.has("ver") ? asked.get("ver").getAsString() : "";
            if (published == null || published.get("ver").getAsString().equals(ver)) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement a : published.getAsJsonArray("ads")) {
                JsonObject ad = a.getAsJsonObject().deepCopy();
                String id = ad.get("ad_id").getAsString();
                JsonObject img = new JsonObject();
                img.addProperty("img_id", id);
                img.addProperty("ext", "png");
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(IMAGES.get(id))) {
                    md5.append(String.format("%02x", b));
                }
                img.addProperty("checksum", md5.toString());
                img.addProperty("download_url", host + "ads/img/" + id);
                if (SINGLE_SLOTS.contains(slot)) {
                    ad.add("img", img);
                } else {
                    JsonArray imgs = new JsonArray();
                    imgs.add(img);
                    ad.add("img_list", imgs);
                }
                list.add(ad);
            }
            JsonObject answer = new JsonObject();
            answer.add("ver", published.get("ver"));
            answer.add("display_interval", published.get("display_interval"));
            answer.add("ad_list", list);
            out.add(slot, answer);
        }
        return StandInServer.Reply.json(out.toString());
    }

    private static synchronized StandInServer.Reply adImage(StandInServer.Request req) {
        byte[] png = IMAGES.get(req.path.substring(req.path.lastIndexOf('/') + 1));
        return png == null ? StandInServer.Reply.status(404, "no advert " + req.path)
                : new StandInServer.Reply(200, png, "image/png");
    }
}
