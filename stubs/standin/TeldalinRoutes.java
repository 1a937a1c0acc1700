package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN routes of the part teldalin: the config server that the web container's UniConfig asks
 * for newer config files (the URL settings' "uniconfig-remote-url"). The server keeps, per key, a
 * file's text and a version that grows with every publish; a request (query: key, ver the client
 * holds) gets {key: {ver, content (Base64)}} when the server's version is newer, {} otherwise.
 */
public final class TeldalinRoutes implements StandInServer.Routes {

    private static final Map<String, String> CONTENT = new LinkedHashMap<>();
    private static final Map<String, Integer> VERSIONS = new LinkedHashMap<>();

    /** Publishes a new version of the file under a key. */
    public static synchronized void publish(String key, String content) {
        CONTENT.put(key, content);
        VERSIONS.merge(key, 1, Integer::sum);
    }

    @Override
    public void register(StandInServer server) {
        server.route("GET /uniconfig/", TeldalinRoutes::config);
        server.route("GET /uniconfig", TeldalinRoutes::config);
    }

    private static synchronized StandInServer.Reply config(StandInServer.Request req) {
        String key = req.param("key");
        int held;
        try {
            held = Integer.parseInt(req.param("ver"));
        } catch (NumberFormatException e) {
            held = 0;
        }
        JsonObject out = new JsonObject();
        Integer version = key == null ? null : VERSIONS.get(key);
        if (version != null && version > held) {
            JsonObject entry = new JsonObject();
            entry.addProperty("ver", version);
            entry.addProperty("content",
                    Base64.getEncoder().encodeToString(CONTENT.get(key).getBytes(StandardCharsets.UTF_8)));
            out.add(key, entry);
        }
        return StandInServer.Reply.json(out.toString());
    }
}
