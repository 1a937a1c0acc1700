package standin;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN routes of the part services: the ad server's report (tracking) calls. An ad view calls
 * each report URL of its advert when it is shown, clicked or skipped; GET /ads/track?evt=show|click|skip&ad=ID&ts=...
 * counts the event for that advert and answers {"ad","evt","count"}; an unknown event, or no advert, is error 400.
 * (The ad service itself is not rebuilt.)
 */
public final class ServicesRoutes implements StandInServer.Routes {

    private static final List<String> EVENTS = Arrays.asList("show", "click", "skip");
    /** "ad/evt" -> how often it was reported */
    private static final Map<String, Integer> COUNTS = new LinkedHashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route("GET /ads/track", ServicesRoutes::track);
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
