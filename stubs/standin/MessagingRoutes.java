package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * STAND-IN routes: the management server's channel list. The server keeps the company's channels
 * (id, module, names, how each opens and with which priority); the list's version is made from their content. A
 * request with a known MGT token (issued by {@link ApiRoutes}' login, else code 600) that holds another version gets
 * the whole list and its version, one that holds the current version an empty list; each channel's image names the
 * screen type that the request gives.
 * The configuration server's address list (POST /config/addr/GetUrlList.json {"ver"}): the addresses of the servers
 * that run beside this one, as they run (the message system's websocket end, msgsystem-ws: {@link PushSocketStandIn};
 * the help document, help-site, on this server);
 * a request that holds the list's version gets none.
 */
public final class MessagingRoutes implements StandInServer.Routes {

    /** The company's channels, as the management server keeps them. */
    public static final JsonArray CHANNELS = new JsonArray();

    static {
        // A channel that opens embedded or in the browser; the browser has the higher priority (lower number).
        JsonObject info = new JsonObject();
        info.add("embed", open(2, "http://127.0.0.1/apps/approve/"));
        info.add("browser", open(1, "http://127.0.0.1/apps/approve/index.html"));
        CHANNELS.add(channel(11, 126, "Approval", "embed", info));
        // The e-circle (module 3000): an app of the client itself (DirectoryPaths.codes), before its embedded page.
        info = new JsonObject();
        info.add("nativeapp", open(1, null));
        info.add("embed", open(2, "http://127.0.0.1/apps/workbench/"));
        CHANNELS.add(channel(12, 3000, "E-circle", "embed", info));
        // The documents (module 105, the network disk): an app of the client itself.
        info = new JsonObject();
        info.add("nativeapp", open(1, null));
        CHANNELS.add(channel(14, 105, "Documents", "native", info));
        // A channel that names no way to open it.
        CHANNELS.add(channel(13, 200, "Retired", "browser", null));
    }

    private static JsonObject open(int priority, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("priority", priority);
        o.addProperty("url", url);
        o.addProperty("update_ver", "1.0");
        return o;
    }

    private static JsonObject channel(long id, long module, String name, String win, JsonObject chanInfo) {
        JsonObject c = new JsonObject();
        c.addProperty("channelid", id);
        c.addProperty("moduleid", module);
        c.addProperty("ver", "1");
        c.addProperty("auth", 1);
        c.addProperty("win", win);
        JsonArray names = new JsonArray();
        JsonObject n = new JsonObject();
        n.addProperty("lang", "en");
        n.addProperty("name", name);
        names.add(n);
        c.add("names", names);
        if (chanInfo != null) {
            c.add("chanInfo", chanInfo);
        }
        return c;
    }

    /** The list's version: made from the channels' content, so that it changes with them. */
    public static String version() {
        return Integer.toHexString(CHANNELS.toString().hashCode());
    }

    @Override
    public void register(StandInServer server) {
        server.route("POST /mgt/channel/GetChannelDetailRequest.json", this::channels);
        server.route("POST /config/addr/GetUrlList.json", r -> {
            JsonObject url = new JsonObject();
            url.addProperty("key", "msgsystem-ws");
            url.addProperty("url", PushSocketStandIn.startServer().url());
            // the help document (help-site): its address on this server (no route serves a page there)
            JsonObject help = new JsonObject();
            help.addProperty("key", "help-site");
            help.addProperty("url", server.baseUrl() + "help/index.html");
            JsonArray urls = new JsonArray();
            urls.add(url);
            urls.add(help);
            JsonObject out = new JsonObject();
            out.addProperty("ver", Integer.toHexString(urls.toString().hashCode()));
            url.addProperty("ver", out.get("ver").getAsString());
            help.addProperty("ver", out.get("ver").getAsString());
            JsonObject in = JsonParser.parseString(r.bodyText().isEmpty() ? "{}" : r.bodyText()).getAsJsonObject();
            out.add("urls", in.has("ver") && out.get("ver").equals(in.get("ver")) ? new JsonArray() : urls);
            return StandInServer.Reply.json(out.toString());
        });
    }

    // {"channels_ver", "screen_type"} and query ver=<version held> -> {"code", "body": {"channels_ver", "channel_list"}}
    private StandInServer.Reply channels(StandInServer.Request r) {
        JsonObject out = new JsonObject();
        out.addProperty("type", "channel/GetChannelDetailRequest");
        String token = r.query.get("token");
        if (token == null || !ApiRoutes.get().mgtTokens.containsKey(token)) {
            out.addProperty("code", 600);
            return StandInServer.Reply.json(out.toString());
        }
        JsonObject in = r.bodyText().isEmpty() ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        String screen = in.has("screen_type") && !in.get("screen_type").isJsonNull()
                ? in.get("screen_type").getAsString() : "normal";
        String current = version();
        JsonArray list = new JsonArray();
        if (!current.equals(r.query.get("ver"))) {
            for (int i = 0; i < CHANNELS.size(); i++) {
                JsonObject c = CHANNELS.get(i).getAsJsonObject().deepCopy();
                JsonObject image = new JsonObject();
                image.addProperty("filename", "channel_" + c.get("moduleid").getAsLong() + "_" + screen + ".zip");
                image.addProperty("ver", current);
                c.add("image", image);
                list.add(c);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("channels_ver", current);
        body.add("channel_list", list);
        out.addProperty("code", 0);
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }
}
