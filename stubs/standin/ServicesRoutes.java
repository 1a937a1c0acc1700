package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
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
 */
public final class ServicesRoutes implements StandInServer.Routes {

    private static final List<String> EVENTS = Arrays.asList("show", "click", "skip");
    /** "ad/evt" -> how often it was reported */
    private static final Map<String, Integer> COUNTS = new LinkedHashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route("GET /ads/track", ServicesRoutes::track);
        server.route("POST /janus/*", ServicesRoutes::sign);
        PushSocketStandIn.startServer();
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
