package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN routes of the part start: the feature-flag server ("vexillary") that the app asks for
 * its switches. The server keeps, per service, a table of flags (number -> value) with a version
 * that grows with every change; a request ({"1": service, "2": version it holds, "3": uid, "4": cid,
 * "5": token}) gets the whole table and its version when it holds an older version, an empty list
 * when it is up to date, and error 1 when it names no user, company or token.
 */
public final class StartRoutes implements StandInServer.Routes {

    /** service id -> flag number -> value */
    private static final Map<Integer, Map<String, String>> FLAGS = new LinkedHashMap<>();
    private static final Map<Integer, Long> VERSIONS = new LinkedHashMap<>();

    static {
        // Service 400 is the mobile client's: flag 2 lets chat files go to the network disk.
        setFlag(400, "2", "true");
    }

    /** Changes one flag of a service's table, which raises its version. */
    public static synchronized void setFlag(int service, String number, String value) {
        FLAGS.computeIfAbsent(service, s -> new LinkedHashMap<>()).put(number, value);
        VERSIONS.merge(service, 1L, Long::sum);
    }

    @Override
    public void register(StandInServer server) {
        server.route("POST /flags", StartRoutes::flags);
        server.route("POST /flags/detention", StartRoutes::flags);
    }

    private static synchronized StandInServer.Reply flags(StandInServer.Request req) {
        JsonObject in = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        int service = in.has("1") ? in.get("1").getAsInt() : 0;
        long held = in.has("2") ? in.get("2").getAsLong() : 0;
        JsonObject out = new JsonObject();
        out.addProperty("1", service);
        if (blank(in, "3") || blank(in, "4") || blank(in, "5")) {
            out.addProperty("4", 1);
            return StandInServer.Reply.json(out.toString());
        }
        long version = VERSIONS.getOrDefault(service, 0L);
        JsonArray list = new JsonArray();
        if (held < version) {
            for (Map.Entry<String, String> e : FLAGS.get(service).entrySet()) {
                JsonObject flag = new JsonObject();
                flag.addProperty("1", e.getKey());
                flag.addProperty("2", e.getValue());
                // "3" set would mean: keep the client's default (the client skips such a flag).
                flag.addProperty("3", false);
                list.add(flag);
            }
        }
        out.addProperty("2", version);
        out.add("3", list);
        out.addProperty("4", 0);
        return StandInServer.Reply.json(out.toString());
    }

    private static boolean blank(JsonObject in, String key) {
        return !in.has(key) || in.get(key).isJsonNull() || in.get(key).getAsString().isEmpty();
    }
}
