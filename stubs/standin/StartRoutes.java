package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN routes: the feature-flag server ("vexillary") that the app asks for
 * its switches. The server keeps, per service, a table of flags (number -> value) with a version
 * that grows with every change; a request ({"1": service, "2": version it holds, "3": uid, "4": cid,
 * "5": token}) gets the whole table and its version when it holds an older version, an empty list
 * when it is up to date, and error 1 when it names no user, company or token.
 * The account server ("janus-gateway"): the stand-in's own accounts ({@link #ACCOUNTS}: login name -> password, jid,
 * company). POST /auth/v1/oauth2/internalToken {"loginString","password"} checks the pair: a known name with its
 * password gets access and refresh tokens issued for it and its one company account (sub account); an unknown name is
 * error 500517 (no such account), a wrong password error 500518 (the grant refused), both with HTTP 400 (the
 * client shows both as its status 4, the account or password wrong). POST /auth/v1/oauth2/token
 * {"refreshToken"} trades an issued refresh token for new tokens; POST /auth/v1/switchAccount needs an issued access
 * token (x-auth-token), else 401. POST /qr/v1/login/qrcode:confirm {"key"} confirms a login key scanned from another
 * client's QR code for the account of the access token (x-auth-token): the key is kept as confirmed for that account
 * ({@link #CONFIRMED}); no such token is 401 (500500), no key 400.
 * The management server's URL settings (POST /mgt/common/urlconfig.mjson: its site is this stand-in's mgt/) and its
 * feedback (POST /mgt/feedback/UploadFeedbackRequest.json, kept in {@link #FEEDBACK} for a session ApiRoutes signed in).
 * The news portal's product news (POST /companynews/GetCompanyNewsRequest.json, its fixed address reached through the
 * device's proxy setting, which points at this machine): the news it keeps ({@link #NEWS}) around the one asked.
 * The company's organisation ({@link #organisation}, its version {@link #organisationVersion}) is computed from these
 * accounts, for the chat server stand-in's eicms:dept answers.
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

    /**
     * The stand-in's accounts: login name -> {password, jid (uid@cid), company name[, jid, company name of each further
     * company]}; a further company's account logs in by the name "loginname@cid".
     */
    public static final Map<String, String[]> ACCOUNTS = new LinkedHashMap<>();
    /** The department of an account in its companies: login name -> department name (none: the placeholder "0"). */
    public static final Map<String, String> DEPARTMENTS = new LinkedHashMap<>();
    /** Access tokens switched to another company of their account: token -> that company's jid. */
    public static final Map<String, String> SWITCHED = new java.util.concurrent.ConcurrentHashMap<>();
    /** Tokens issued: access or refresh token -> login name. */
    public static final Map<String, String> TOKENS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger ISSUED = new java.util.concurrent.atomic.AtomicInteger();

    static {
        ACCOUNTS.put("demo", new String[]{"demo1234", "1001@2001", "Stand-in Company"});
        ACCOUNTS.put("lena", new String[]{"lena2468", "1005@2001", "Stand-in Company"});
        ACCOUNTS.put("otto", new String[]{"otto1357", "1006@2001", "Stand-in Company"});
        DEPARTMENTS.put("demo", "Sales");
        DEPARTMENTS.put("lena", "Sales");
        DEPARTMENTS.put("otto", "Service");
    }

    @Override
    public void register(StandInServer server) {
        server.route("POST /flags", StartRoutes::flags);
        server.route("POST /flags/detention", StartRoutes::flags);
        server.route("POST /auth/v1/oauth2/internalToken", StartRoutes::verifyAccount);
        server.route("POST /auth/v1/oauth2/token", StartRoutes::refreshToken);
        server.route("POST /auth/v1/switchAccount", StartRoutes::switchAccount);
        server.route("POST /qr/v1/login/qrcode:confirm", StartRoutes::confirmQrLogin);
        server.route("POST /mgt/common/urlconfig.mjson", r -> urlConfig(server));
        server.route("POST /mgt/feedback/UploadFeedbackRequest.json", StartRoutes::feedback);
        server.route("POST /companynews/GetCompanyNewsRequest.json", r -> news(server, r));
        server.route("GET /news/*", r -> StandInServer.Reply.text(NEWS.stream().filter(n -> r.path.equals("/news/" + n[0]))
                .map(n -> n[1] + "\n" + n[2]).findFirst().orElse("")));
    }

    /** The product news that the news portal keeps, oldest first: {id, title, summary}; each its page /news/id. */
    public static final java.util.List<String[]> NEWS = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.Arrays.asList(
            new String[]{"n1", "Version 1.0", "The office in your pocket"}, new String[]{"n2", "Work logs", "Plans and records of the day"}));

    /**
     * The news around the one named (base_newsid, the base itself included, before_offset older and after_offset
     * newer ones); with no such one, the newest after_offset ones.
     */
    private static StandInServer.Reply news(StandInServer server, StandInServer.Request req) {
        JsonObject in = JsonParser.parseString(req.bodyText().isEmpty() ? "{}" : req.bodyText()).getAsJsonObject();
        String base = blank(in, "base_newsid") ? "" : in.get("base_newsid").getAsString();
        int before = in.has("before_offset") ? in.get("before_offset").getAsInt() : 0;
        int after = in.has("after_offset") ? in.get("after_offset").getAsInt() : 0;
        int at = -1;
        for (int i = 0; i < NEWS.size(); i++) {
            at = NEWS.get(i)[0].equals(base) ? i : at;
        }
        JsonArray list = new JsonArray();
        for (int i = at < 0 ? NEWS.size() - after : at - before; i <= (at < 0 ? NEWS.size() - 1 : at + after); i++) {
            if (i >= 0 && i < NEWS.size()) {
                JsonObject n = new JsonObject();
                n.addProperty("news_id", NEWS.get(i)[0]);
                n.addProperty("title", NEWS.get(i)[1]);
                n.addProperty("summary", NEWS.get(i)[2]);
                n.addProperty("news_url", server.baseUrl() + "news/" + NEWS.get(i)[0]);
                n.addProperty("news_date", 1700000000000L + i * 86400000L);
                list.add(n);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("base_newsid", base);
        body.addProperty("before_offset", before);
        body.addProperty("after_offset", after);
        body.addProperty("version", Integer.toHexString(NEWS.stream().map(n -> n[0]).collect(java.util.stream.Collectors.joining()).hashCode()));
        body.add("news_list", list);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }

    /** The management server's URL settings after its login: the management site is this stand-in's mgt/. */
    private static StandInServer.Reply urlConfig(StandInServer server) {
        JsonObject url = new JsonObject();
        url.addProperty("protocol", "default");
        url.addProperty("url", server.baseUrl() + "mgt/");
        JsonArray urls = new JsonArray();
        urls.add(url);
        JsonObject mgt = new JsonObject();
        mgt.addProperty("server_name", "mgt");
        mgt.add("urls", urls);
        JsonArray configs = new JsonArray();
        configs.add(mgt);
        JsonObject out = new JsonObject();
        out.addProperty("error_code", 0);
        out.addProperty("ver", Integer.toHexString(server.baseUrl().hashCode()));
        out.add("url_configs", configs);
        return StandInServer.Reply.json(out.toString());
    }

    /** Feedback texts received, in order: the management session's login name and the text. */
    public static final java.util.List<String[]> FEEDBACK = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A feedback text of a signed-in management session (the token ApiRoutes issued); none is code 600. */
    private static StandInServer.Reply feedback(StandInServer.Request req) {
        String user = req.query.get("token") == null ? null : ApiRoutes.get().mgtTokens.get(req.query.get("token"));
        JsonObject out = new JsonObject();
        out.addProperty("type", "feedback/UploadFeedbackRequest");
        out.addProperty("code", user == null ? 600 : 0);
        if (user != null) {
            FEEDBACK.add(new String[]{user, req.bodyText()});
            out.add("body", new JsonObject());
        }
        return StandInServer.Reply.json(out.toString());
    }

    /** QR login keys confirmed: key -> login name of the account that confirmed it. */
    public static final Map<String, String> CONFIRMED = new java.util.concurrent.ConcurrentHashMap<>();

    private static StandInServer.Reply confirmQrLogin(StandInServer.Request req) {
        String token = req.header("x-auth-token");
        if (token == null || !TOKENS.containsKey(token)) {
            return error(401, 500500);
        }
        JsonObject in = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        if (blank(in, "key")) {
            return error(400, 400);
        }
        CONFIRMED.put(in.get("key").getAsString(), TOKENS.get(token));
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        return StandInServer.Reply.json(out.toString());
    }

    private static StandInServer.Reply verifyAccount(StandInServer.Request req) {
        JsonObject in = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        String name = blank(in, "loginString") ? "" : in.get("loginString").getAsString().toLowerCase();
        String[] account = ACCOUNTS.get(name);
        if (account == null) {
            return error(400, 500517);
        }
        if (blank(in, "password") || !account[0].equals(in.get("password").getAsString())) {
            return error(400, 500518);
        }
        return tokens(name, account);
    }

    private static StandInServer.Reply refreshToken(StandInServer.Request req) {
        JsonObject in = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        String name = blank(in, "refreshToken") ? null : TOKENS.get(in.get("refreshToken").getAsString());
        return name == null ? error(401, 500500) : tokens(name, ACCOUNTS.get(name));
    }

    private static StandInServer.Reply switchAccount(StandInServer.Request req) {
        String token = req.header("x-auth-token");
        if (token == null || !TOKENS.containsKey(token)) {
            return error(401, 500500);
        }
        // the token goes on as the account's company named in the body ({"subAccount":{"user","company"}})
        JsonObject in = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        JsonObject sub = in.has("subAccount") && in.get("subAccount").isJsonObject() ? in.getAsJsonObject("subAccount") : null;
        String jid = sub == null || blank(sub, "user") || blank(sub, "company") ? ""
                : sub.get("user").getAsString() + "@" + sub.get("company").getAsString();
        String[] account = ACCOUNTS.get(TOKENS.get(token));
        for (int i = 1; account != null && i + 1 < account.length; i += 2) {
            if (account[i].equals(jid)) {
                SWITCHED.put(token, jid);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        return StandInServer.Reply.json(out.toString());
    }

    /** The login's answer for an account: new tokens, the account's ids and its company account. */
    private static StandInServer.Reply tokens(String name, String[] account) {
        long now = System.currentTimeMillis();
        String access = "at" + ISSUED.incrementAndGet() + "-" + name, refresh = "rt" + ISSUED.incrementAndGet() + "-" + name;
        TOKENS.put(access, name);
        TOKENS.put(refresh, name);
        String[] ids = account[1].split("@");
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("result", 3);
        out.addProperty("accessToken", access);
        out.addProperty("accessTokenExpiresAt", now + 3600000L);
        out.addProperty("refreshToken", refresh);
        out.addProperty("refreshTokenExpiresAt", now + 30L * 86400000L);
        out.addProperty("userState", 1);
        out.addProperty("companyActivated", true);
        JsonObject userDetails = new JsonObject();
        userDetails.addProperty("accountId", "a" + ids[0]);
        userDetails.addProperty("userId", ids[0]);
        userDetails.addProperty("companyId", ids[1]);
        JsonObject details = new JsonObject();
        details.addProperty("loginType", 4);
        details.add("userDetails", userDetails);
        out.add("accountDetails", details);
        JsonArray subs = new JsonArray();
        for (int i = 1; i + 1 < account.length; i += 2) {
            String cid = account[i].split("@")[1];
            JsonObject corp = new JsonObject();
            corp.addProperty("id", cid);
            corp.addProperty("code", cid);
            corp.addProperty("name", account[i + 1]);
            corp.addProperty("shortName", account[i + 1]);
            JsonObject sub = new JsonObject();
            sub.addProperty("jid", account[i]);
            sub.addProperty("loginName", i == 1 ? name : name + "@" + cid);
            sub.addProperty("state", 1);
            sub.addProperty("lastLogin", now);
            sub.add("corpInfo", corp);
            subs.add(sub);
        }
        JsonObject person = new JsonObject();
        person.addProperty("newUid", "a" + ids[0]);
        JsonObject subAccounts = new JsonObject();
        subAccounts.add("personAccount", person);
        subAccounts.add("subAccounts", subs);
        out.add("getSubAccountsResponse", subAccounts);
        return StandInServer.Reply.json(out.toString());
    }

    /**
     * The company's organisation as the chat server answers it (eicms:dept m-company): an item for each department of
     * the accounts whose jid (any of its companies') has the company id, {@code <item id="d1" name="Sales"
     * parent="-1"/>} (all at the top, numbered in the order met), then one for each such account: {@code <item
     * id="uid" name="login name" account="login name" dept="d1"/>} (an account with no department in "0").
     */
    public static String organisation(String cid) {
        StringBuilder depts = new StringBuilder();
        StringBuilder items = new StringBuilder();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Map.Entry<String, String[]> account : ACCOUNTS.entrySet()) {
            for (int i = 1; i + 1 < account.getValue().length; i += 2) {
                String[] ids = account.getValue()[i].split("@");
                if (ids[1].equals(cid)) {
                    String name = i == 1 ? account.getKey() : account.getKey() + "@" + cid;
                    String dept = DEPARTMENTS.get(account.getKey());
                    if (dept != null && !names.contains(dept)) {
                        names.add(dept);
                        depts.append("<item id=\"d").append(names.size()).append("\" name=\"").append(dept)
                                .append("\" parent=\"-1\"/>");
                    }
                    items.append("<item id=\"").append(ids[0]).append("\" name=\"").append(name).append("\" account=\"")
                            .append(name).append("\" dept=\"").append(dept == null ? "0" : "d" + (names.indexOf(dept) + 1))
                            .append("\"/>");
                }
            }
        }
        return depts.append(items).toString();
    }

    /** The organisation's version (eicms:dept ver): it changes whenever the company's members do. */
    public static String organisationVersion(String cid) {
        return Integer.toHexString(organisation(cid).hashCode());
    }

    private static StandInServer.Reply error(int status, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        JsonObject out = new JsonObject();
        out.addProperty("code", status);
        out.add("error", error);
        return new StandInServer.Reply(status, out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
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
