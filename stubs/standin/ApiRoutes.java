package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN routes: the management (MGT) login and its token-checked calls, the gateway (MGW) form API
 * with its session login, and a file server answering byte ranges. Every answer is computed from the request: tokens
 * are issued at login and checked on each call (600 / 1006 when unknown or dropped), file bytes follow from the name;
 * an MGT call, a gateway api or an e-circle call that no part's route answers is refused (404).
 */
public final class ApiRoutes implements StandInServer.Routes {
    /** MGT tokens issued (token -> login name). */
    public final Map<String, String> mgtTokens = new ConcurrentHashMap<>();
    /** Gateway sessions issued (msession -> login name). */
    public final Map<String, String> mgwSessions = new ConcurrentHashMap<>();
    /** Gateway apis that another part's routes answer (api -> answer of the request and the session's user). */
    public final Map<String, java.util.function.BiFunction<StandInServer.Request, String, StandInServer.Reply>> gatewayApis =
            new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();

    @Override
    public void register(StandInServer server) {
        server.route("POST /mgt/common/Login.mjson", this::mgtLogin);
        server.route("POST /mgt/*", this::mgtCall);
        server.route("POST /mgw/", this::gateway);
        server.route("/ecircle/*", this::sessionCall);
        server.route("POST /logincheck/", r -> loginCheck(server, r));
        server.route("POST /fs/upload", this::upload);
        server.route("GET /files/*", this::file);
        server.route("HEAD /files/*", this::file);
    }

    /** These routes on the running stand-in (started when needed). */
    public static ApiRoutes get() {
        StandInServer.start();
        return instance;
    }

    private static ApiRoutes instance;

    public ApiRoutes() {
        instance = this;
    }

    private String newToken(String prefix, String name) {
        return prefix + issued.incrementAndGet() + "-" + md5(name + System.nanoTime()).substring(0, 12);
    }

    /** Drops every token and session, as a server does when they expire. */
    public void expireAll() {
        mgtTokens.clear();
        mgwSessions.clear();
    }

    // MGT: {"login_name","pswd","old_token"} -> {"error_code","token","jid","token_duration"}
    private StandInServer.Reply mgtLogin(StandInServer.Request r) {
        JsonObject in = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        String name = in.has("login_name") && !in.get("login_name").isJsonNull() ? in.get("login_name").getAsString() : "";
        String pswd = in.has("pswd") && !in.get("pswd").isJsonNull() ? in.get("pswd").getAsString() : "";
        JsonObject out = new JsonObject();
        if (name.isEmpty() || pswd.isEmpty()) {
            out.addProperty("error_code", 1);
            return StandInServer.Reply.json(out.toString());
        }
        String token = newToken("mgt", name);
        mgtTokens.put(token, name);
        out.addProperty("error_code", 0);
        out.addProperty("token", token);
        // an account of the account stand-in is its jid (a jid logs in as itself); the management site is this server's
        out.addProperty("jid", WorklogRoutes.jidOf(name));
        out.addProperty("account", name);
        out.addProperty("mgtsite", StandInServer.start().baseUrl() + "mgt");
        out.addProperty("token_duration", 1800000L);
        return StandInServer.Reply.json(out.toString());
    }

    // MGT calls: the token (query parameter) must be one issued, else code 600. A call that no part's route answers is
    // an error (404), as the server has no such call; the server's time (common/GetServerTime) is answered here.
    private StandInServer.Reply mgtCall(StandInServer.Request r) {
        String token = r.query.get("token");
        JsonObject out = new JsonObject();
        String type = r.path.substring("/mgt/".length()).replaceAll("\\.m?json$", "");
        out.addProperty("type", type);
        if (token == null || !mgtTokens.containsKey(token)) {
            out.addProperty("code", 600);
            return StandInServer.Reply.json(out.toString());
        }
        if (!type.equals("common/GetServerTime")) return noSuchCall("mgt stand-in: no route for " + r.path, out);
        out.addProperty("code", 0);
        JsonObject body = new JsonObject();
        body.addProperty("server_time", System.currentTimeMillis());
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }

    // Gateway: form api & reqData. mobile.common.login issues a session; other apis need the x-sid of one.
    private StandInServer.Reply gateway(StandInServer.Request r) {
        Map<String, String> form = r.form();
        String api = form.get("api");
        JsonObject out = new JsonObject();
        if ("mobile.common.login".equals(api)) {
            JsonArray req = JsonParser.parseString(form.get("reqData")).getAsJsonArray();
            JsonObject login = req.get(0).getAsJsonObject();
            String name = login.get("loginName").isJsonNull() ? "" : login.get("loginName").getAsString();
            String pwd = login.get("passwd").isJsonNull() ? "" : login.get("passwd").getAsString();
            JsonObject value = new JsonObject();
            if (name.isEmpty() || pwd.isEmpty()) {
                value.addProperty("code", 1);
            } else {
                String session = newToken("mgw", name);
                mgwSessions.put(session, name);
                value.addProperty("code", 0);
                value.addProperty("msession", session);
                JsonObject user = new JsonObject();
                String[] ids = ids(name);
                user.addProperty("userId", ids[0]);
                user.addProperty("companyId", ids[1]);
                user.addProperty("userName", name);
                value.add("user", user);
            }
            out.addProperty("code", 0);
            out.add("value", value);
            return StandInServer.Reply.json(out.toString());
        }
        String sid = r.header("x-sid");
        if (sid == null || !mgwSessions.containsKey(sid)) {
            out.addProperty("code", 1006);
            out.addProperty("msg", "session invalid");
            return StandInServer.Reply.json(out.toString());
        }
        if (api != null && gatewayApis.containsKey(api)) return gatewayApis.get(api).apply(r, mgwSessions.get(sid));
        return noSuchCall("gateway stand-in: no route for api " + api, out);
    }

    /**
     * The ids {uid, cid} of a login name: the account server's account's (StartRoutes.ACCOUNTS; a further company's
     * login "name@cid" that company's), a jid's own, else made from the name (an account the stand-in does not hold).
     */
    public static String[] ids(String name) {
        int at = name.indexOf('@');
        String[] account = StartRoutes.ACCOUNTS.get(at < 0 ? name : name.substring(0, at));
        for (int i = 1; account != null && i < account.length; i += 2) {
            if (at < 0 || account[i].endsWith(name.substring(at))) return account[i].split("@");
        }
        if (StartRoutes.ACCOUNTS.values().stream().anyMatch(a -> java.util.Arrays.asList(a).contains(name))) {
            return name.split("@");
        }
        return new String[]{String.valueOf(Math.abs(name.hashCode()) % 100000), String.valueOf(Math.abs(name.hashCode()) % 1000)};
    }

    // A call that no part's route answers is an error (404), as the server has no such call; logged on stderr.
    private static StandInServer.Reply noSuchCall(String log, JsonObject out) {
        System.err.println(log);
        out.addProperty("code", 404);
        out.addProperty("msg", "no such call");
        return new StandInServer.Reply(404, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    // Login check: the servers of the company named in the form, all on this stand-in (XML, as the client reads it).
    private StandInServer.Reply loginCheck(StandInServer server, StandInServer.Request r) {
        String name = r.form().get("name");
        StringBuilder xml = new StringBuilder("<location>");
        if (name == null || name.trim().isEmpty()) {
            xml.append("<code>1</code><info>no company name</info>");
        } else {
            String base = server.baseUrl();
            xml.append("<code>0</code>")
                    .append("<dns><item domain=\"").append(name.trim().toLowerCase()).append(".company\" ip=\"127.0.0.1\"/></dns>")
                    .append("<eim-server><item host=\"127.0.0.1\" port=\"").append(server.port()).append("\" proto=\"http\"/>")
                    // the chat server's TCP address: the XMPP stand-in's, when it runs
                    .append(XmppStandIn.running() == null ? "" : "<item host=\"127.0.0.1\" port=\"" + XmppStandIn.running().port() + "\" proto=\"tcp\"/>")
                    .append("</eim-server>")
                    .append("<mgt-site>").append(base).append("mgt/</mgt-site>")
                    .append("<mgt-web-site>").append(base).append("mgw/</mgt-web-site>")
                    .append("<download-url>").append(base).append("files/</download-url>");
        }
        xml.append("</location>");
        return new StandInServer.Reply(200, xml.toString().getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    // Session-checked JSON calls (the e-circle's) that no part's route answers: 401 unless the request carries a
    // known gateway session, as x-sid or as set-cookie, else an error (404).
    private StandInServer.Reply sessionCall(StandInServer.Request r) {
        String sid = r.header("x-sid");
        if (sid == null || !mgwSessions.containsKey(sid)) sid = r.header("set-cookie");
        if (sid == null || !mgwSessions.containsKey(sid)) return StandInServer.Reply.status(401, "unauthorized");
        JsonObject out = new JsonObject();
        out.addProperty("type", r.path.substring(1).replaceAll("\\.json$", ""));
        return noSuchCall("e-circle stand-in: no route for " + r.path, out);
    }

    /** Files uploaded (fsid -> bytes). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    // File upload: the multipart part "httpfile" is kept under an fsid made from its bytes.
    private StandInServer.Reply upload(StandInServer.Request r) {
        String type = r.header("Content-Type");
        byte[] file = null;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"httpfile\"")) continue;
                String content = part.substring(headEnd + 4, part.length() - 2);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JsonObject out = new JsonObject();
        if (file == null) {
            out.addProperty("code", 1);
            out.addProperty("error_code", 1);
            out.addProperty("result", "incomplete");
        } else {
            String fsid = "fs-" + md5(new String(file, StandardCharsets.ISO_8859_1)).substring(0, 16);
            uploads.put(fsid, file);
            out.addProperty("code", 0);
            out.addProperty("error_code", 0);
            out.addProperty("fsid", fsid);
            out.addProperty("result", "complete");
        }
        return StandInServer.Reply.json(out.toString());
    }

    /** Byte i of the file of that name: the same every time it is asked for. */
    public static byte fileByte(String name, long i) {
        return (byte) ((i * 31 + name.hashCode()) & 0xff);
    }

    // Files: /files/<name>?size=N; Range "bytes=a-b" answers 206 with Content-Range.
    private StandInServer.Reply file(StandInServer.Request r) {
        String name = r.path.substring("/files/".length());
        String sizeText = r.query.get("size");
        if (name.isEmpty() || sizeText == null) return StandInServer.Reply.status(404, "no such file");
        long size = Long.parseLong(sizeText);
        long from = 0, to = size - 1;
        int code = 200;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", 2);
            from = Long.parseLong(ab[0]);
            if (ab.length > 1 && !ab[1].isEmpty()) to = Math.min(Long.parseLong(ab[1]), size - 1);
            if (from > to) return StandInServer.Reply.status(416, "range not satisfiable");
            code = 206;
        }
        byte[] body = new byte[(int) (to - from + 1)];
        for (int i = 0; i < body.length; i++) body[i] = fileByte(name, from + i);
        StandInServer.Reply reply = new StandInServer.Reply(code, "HEAD".equals(r.method) ? new byte[0] : body,
                "application/octet-stream")
                .header("Accept-Ranges", "bytes")
                .header("Last-Modified", "Mon, 14 Dec 2026 00:00:00 GMT");
        if (code == 206) reply.header("Content-Range", "bytes " + from + "-" + to + "/" + size);
        return reply;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
