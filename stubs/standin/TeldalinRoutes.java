package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN routes: the config server that the web container's UniConfig asks
 * for newer config files (the URL settings' "uniconfig-remote-url"). The server keeps, per key, a
 * file's text and a version that grows with every publish; a request (query: key, ver the client
 * holds) gets {key: {ver, content (Base64)}} when the server's version is newer, {} otherwise.
 *
 * And the e-circle server (the URL settings' "ecircle-ws", ECircleApiService and the feed page's own requests), for a
 * signed-in gateway session (ApiRoutes' sessions: header x-sid or set-cookie; 401 otherwise): the area and industry
 * tables, sent whole to a client whose version (ver) is not the server's, else only the version; posts (addDynamic:
 * content and images) kept per company (the companyId that the gateway's login gave the
 * name); the feed page's list (dynamicList: count, before = publishTime) newest first with each post's comments (addComment), praise and deletion;
 * the count of comments that others wrote on the user's posts since the user last asked (getCommentMention).
 *
 * And the e-circle's file server: queryFsid gives each file sent ({size, hash, fsid}) an fsid (the one sent when the
 * server holds it) with its upload token and the addresses /ecfs/&lt;fsid&gt;?action=querytask|upload&amp;token=...
 * (the stored offset; a block appended, multipart as the netdisk's file server takes it); querydownurl gives the
 * download address (/ecfs/&lt;fsid&gt;?action=download, ranged) of each file the server holds whole; a post's images
 * must name such files (5 otherwise).
 *
 * And the feed's start calls: common/checkAuth gives the user's sysAdmin flag (the user is among the administrators that
 * the enterprise screens list for the user's company, ScreensRoutes.ADMINS); checkEcircleAuth gives eauth 1 for a user
 * of a company that the server keeps (with its administrators), 0 otherwise; initDynamic is taken for a signed-in
 * session; getCompanyLogo ({cid}) gives the company's logo (a PNG, Base64 under "img"), made once for each company that
 * a signed-in session belongs to or the server keeps (ScreensRoutes.CORPS) and kept (its colour drawn from the company
 * id), code 3 for another company.
 *
 * And the workbench's portal page (GET /3001/index.html): a plain page naming the user it is asked for (name, uid, cid).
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
        // the e-circle's paths under the server's root, and under the shipped settings' "ecircle-ws" (".../ecircle/")
        for (String base : new String[]{"/ecircle/", "/ecircle/ecircle/"}) {
            server.route("POST " + base + "region.json", r -> signedIn(r, TeldalinRoutes::areas));
            server.route("POST " + base + "companyIndustry.json", r -> signedIn(r, TeldalinRoutes::industries));
            server.route("POST " + base + "addDynamic.json", r -> signedIn(r, TeldalinRoutes::addPost));
            server.route("POST " + base + "dynamicList.json", r -> signedIn(r, TeldalinRoutes::listPosts));
            server.route("POST " + base + "addComment.json", r -> signedIn(r, TeldalinRoutes::addComment));
            server.route("POST " + base + "praise.json", r -> signedIn(r, (req, user) -> praise(req, user, true)));
            server.route("POST " + base + "delPraise.json", r -> signedIn(r, (req, user) -> praise(req, user, false)));
            server.route("POST " + base + "del.json", r -> signedIn(r, TeldalinRoutes::deletePost));
            server.route("POST " + base + "queryFsid.json", r -> signedIn(r, TeldalinRoutes::uploadAddresses));
            server.route("POST " + base + "querydownurl.json", r -> signedIn(r, TeldalinRoutes::downloadAddresses));
            server.route("GET " + base + "getCommentMention.json", r -> signedIn(r, TeldalinRoutes::commentMention));
            server.route("GET " + base.substring(0, base.length() - "ecircle/".length()) + "common/checkAuth.json",
                    r -> signedIn(r, TeldalinRoutes::checkAuth));
            server.route("GET " + base + "checkEcircleAuth.json", r -> signedIn(r, TeldalinRoutes::checkEcircleAuth));
            server.route("GET " + base + "initDynamic.json", r -> signedIn(r, (req, user) -> ok(null)));
            server.route("POST " + base + "getCompanyLogo.json", r -> signedIn(r, TeldalinRoutes::companyLogo));
        }
        server.route("/ecfs/*", TeldalinRoutes::fileServer);
        server.route("GET /3001/index.html", TeldalinRoutes::portal);
    }

    /** The workbench's portal page (web module 3001 at the URL settings' h5-host): the user it is asked for (name, uid, cid). */
    private static StandInServer.Reply portal(StandInServer.Request r) {
        String page = "<!DOCTYPE html><html lang=\"" + XmppStandIn.esc(r.query.get("lang")) + "\"><head><title>Portal</title></head><body><h1>"
                + XmppStandIn.esc(r.query.get("name")) + "</h1><p>" + XmppStandIn.esc(r.query.get("uid")) + "@" + XmppStandIn.esc(r.query.get("cid")) + "</p></body></html>";
        return new StandInServer.Reply(200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- e-circle -------------------------------------------------------------------------------------------------

    /** The server's area table: version, then provinces with their cities ({code, name}). */
    public static final String AREA_VER = "3";
    private static final String[][] AREAS = {
            {"11", "Beijing", "1101", "Dongcheng", "1102", "Xicheng"},
            {"31", "Shanghai", "3101", "Huangpu", "3104", "Xuhui", "3115", "Pudong"},
            {"44", "Guangdong", "4401", "Guangzhou", "4403", "Shenzhen"}};
    /** The server's industry table: version, then industries with their child industries. */
    public static final String INDUSTRY_VER = "5";
    private static final String[][] INDUSTRIES = {
            {"A", "Agriculture", "A01", "Farming", "A02", "Forestry"},
            {"I", "Information technology", "I63", "Telecommunications", "I64", "Internet services", "I65", "Software"}};

    /** Posts, newest last: each {dynamicId, companyId, publisherName, content, imgs, publishTime, comments, praises}. */
    private static final List<JsonObject> POSTS = new ArrayList<>();
    private static int postIds, commentIds;

    private interface UserCall {
        StandInServer.Reply handle(StandInServer.Request r, String user) throws Exception;
    }

    private static StandInServer.Reply signedIn(StandInServer.Request r, UserCall call) throws Exception {
        ApiRoutes api = ApiRoutes.get();
        String sid = r.header("x-sid");
        if (sid == null || !api.mgwSessions.containsKey(sid)) sid = r.header("set-cookie");
        if (sid == null || !api.mgwSessions.containsKey(sid)) return StandInServer.Reply.status(401, "unauthorized");
        synchronized (POSTS) {
            return call.handle(r, api.mgwSessions.get(sid));
        }
    }

    private static JsonObject body(StandInServer.Request r) {
        String text = r.bodyText();
        JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static StandInServer.Reply ok(JsonElement value) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        if (value != null) out.add("value", value);
        return StandInServer.Reply.json(out.toString());
    }

    private static StandInServer.Reply refused(int code) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        return StandInServer.Reply.json(out.toString());
    }

    /** The user's company, as the gateway's login (ApiRoutes) answers it for the name. */
    private static String company(String user) {
        return ApiRoutes.ids(user)[1];
    }

    private static JsonArray table(String[][] rows, String childKey) {
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject item = codeName(row[0], row[1]);
            JsonArray children = new JsonArray();
            for (int i = 2; i + 1 < row.length; i += 2) children.add(codeName(row[i], row[i + 1]));
            item.add(childKey, children);
            list.add(item);
        }
        return list;
    }

    private static JsonObject codeName(String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        return o;
    }

    private static StandInServer.Reply areas(StandInServer.Request r, String user) {
        JsonObject value = new JsonObject();
        value.addProperty("ver", AREA_VER);
        if (!AREA_VER.equals(text(body(r), "ver"))) value.add("provinceList", table(AREAS, "citys"));
        return ok(value);
    }

    private static StandInServer.Reply industries(StandInServer.Request r, String user) {
        JsonObject value = new JsonObject();
        value.addProperty("ver", INDUSTRY_VER);
        if (!INDUSTRY_VER.equals(text(body(r), "ver"))) value.add("industryList", table(INDUSTRIES, "childIndustry"));
        return ok(value);
    }

    private static StandInServer.Reply addPost(StandInServer.Request r, String user) {
        JsonObject in = body(r);
        String content = text(in, "content");
        JsonArray imgs = in.has("imgs") && in.get("imgs").isJsonArray() ? in.getAsJsonArray("imgs") : new JsonArray();
        if ((content == null || content.trim().isEmpty()) && imgs.size() == 0) return refused(2);
        for (JsonElement img : imgs) {
            String fsid = img.isJsonObject() ? text(img.getAsJsonObject(), "fsid") : null;
            if (fsid == null || file(fsid) == null) return refused(5);
        }
        JsonObject post = new JsonObject();
        post.addProperty("dynamicId", "d" + (++postIds));
        post.addProperty("companyId", company(user));
        post.addProperty("publisherName", user);
        post.addProperty("content", content == null ? "" : content);
        post.add("imgs", imgs);
        // strictly increasing, so that a page's "before" paging never skips a post
        long last = POSTS.isEmpty() ? 0 : POSTS.get(POSTS.size() - 1).get("publishTime").getAsLong();
        post.addProperty("publishTime", Math.max(System.currentTimeMillis(), last + 1));
        post.add("comments", new JsonArray());
        post.add("praises", new JsonArray());
        POSTS.add(post);
        JsonObject value = new JsonObject();
        value.addProperty("dynamicId", post.get("dynamicId").getAsString());
        value.addProperty("publishTime", post.get("publishTime").getAsLong());
        return ok(value);
    }

    private static JsonObject post(String dynamicId) {
        for (JsonObject p : POSTS) {
            if (p.get("dynamicId").getAsString().equals(dynamicId)) return p;
        }
        return null;
    }

    /** The posts of the user's company published before "before" (0: the newest), at most "count" (default 10). */
    private static StandInServer.Reply listPosts(StandInServer.Request r, String user) {
        JsonObject in = body(r);
        int count = in.has("count") ? in.get("count").getAsInt() : 10;
        long before = in.has("before") ? in.get("before").getAsLong() : 0;
        JsonArray list = new JsonArray();
        boolean more = false;
        for (int i = POSTS.size() - 1; i >= 0; i--) {
            JsonObject p = POSTS.get(i);
            if (!p.get("companyId").getAsString().equals(company(user))) continue;
            if (before > 0 && p.get("publishTime").getAsLong() >= before) continue;
            if (list.size() == count) {
                more = true;
                break;
            }
            JsonObject item = p.deepCopy();
            item.addProperty("reviewCount", p.getAsJsonArray("comments").size());
            item.addProperty("praiseCount", p.getAsJsonArray("praises").size());
            item.addProperty("isPraise", p.getAsJsonArray("praises").contains(new com.google.gson.JsonPrimitive(user)) ? 1 : 0);
            item.remove("praises");
            list.add(item);
        }
        JsonObject value = new JsonObject();
        value.add("list", list);
        value.addProperty("more", more);
        return ok(value);
    }

    private static StandInServer.Reply addComment(StandInServer.Request r, String user) {
        JsonObject in = body(r);
        JsonObject p = post(text(in, "dynamicId"));
        String content = text(in, "content");
        if (p == null) return refused(3);
        if (content == null || content.trim().isEmpty()) return refused(2);
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", "c" + (++commentIds));
        comment.addProperty("userName", user);
        comment.addProperty("content", content);
        p.getAsJsonArray("comments").add(comment);
        return ok(comment);
    }

    /** Per user, the last comment (its number) that getCommentMention counted for them. */
    private static final Map<String, Integer> MENTIONED = new LinkedHashMap<>();

    // getCommentMention -> {count}: the comments that others wrote on the user's posts since the user last asked
    private static StandInServer.Reply commentMention(StandInServer.Request r, String user) {
        int seen = MENTIONED.getOrDefault(user, 0), count = 0;
        for (JsonObject p : POSTS) {
            if (!user.equals(text(p, "publisherName"))) continue;
            for (JsonElement c : p.getAsJsonArray("comments")) {
                JsonObject comment = c.getAsJsonObject();
                if (!user.equals(text(comment, "userName"))
                        && Integer.parseInt(text(comment, "commentId").substring(1)) > seen) count++;
            }
        }
        MENTIONED.put(user, commentIds);
        JsonObject value = new JsonObject();
        value.addProperty("count", count);
        return ok(value);
    }

    /** The user's jid: the stand-in's account of that login name, else the name itself. */
    private static String jid(String user) {
        String[] account = StartRoutes.ACCOUNTS.get(user);
        return account != null ? account[1] : user;
    }

    private static List<String[]> admins(String user) {
        return ScreensRoutes.ADMINS.getOrDefault(jid(user).replaceAll(".*@", ""), new ArrayList<>());
    }

    // common/checkAuth -> {sysAdmin}: whether the user is one of the administrators of the user's company
    private static StandInServer.Reply checkAuth(StandInServer.Request r, String user) {
        JsonObject value = new JsonObject();
        value.addProperty("sysAdmin", admins(user).stream().anyMatch(a -> a[0].equals(jid(user))));
        return ok(value);
    }

    // checkEcircleAuth -> {eauth}: 1 for a user of a company the server keeps
    private static StandInServer.Reply checkEcircleAuth(StandInServer.Request r, String user) {
        JsonObject value = new JsonObject();
        value.addProperty("eauth", admins(user).isEmpty() ? 0 : 1);
        return ok(value);
    }

    /** The companies' logos (PNG), by company id. */
    private static final Map<String, byte[]> LOGOS = new LinkedHashMap<>();

    // getCompanyLogo {cid} -> {img}: the logo of a company that a signed-in session belongs to
    private static StandInServer.Reply companyLogo(StandInServer.Request r, String user) throws Exception {
        String cid = text(body(r), "cid");
        if (cid == null || !ApiRoutes.get().mgwSessions.values().stream().anyMatch(u -> company(u).equals(cid))
                && ScreensRoutes.CORPS.stream().noneMatch(c -> c[0].equals(cid))) {
            return refused(3);
        }
        if (!LOGOS.containsKey(cid)) {
            java.awt.image.BufferedImage logo = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) logo.setRGB(i % 8, i / 8, cid.hashCode() & 0xffffff);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(logo, "png", png);
            LOGOS.put(cid, png.toByteArray());
        }
        JsonObject value = new JsonObject();
        value.addProperty("img", Base64.getEncoder().encodeToString(LOGOS.get(cid)));
        return ok(value);
    }

    private static StandInServer.Reply praise(StandInServer.Request r, String user, boolean praise) {
        JsonObject p = post(text(body(r), "dynamicId"));
        if (p == null) return refused(3);
        JsonArray praises = p.getAsJsonArray("praises");
        com.google.gson.JsonPrimitive who = new com.google.gson.JsonPrimitive(user);
        if (praise && !praises.contains(who)) praises.add(who);
        if (!praise) praises.remove(who);
        return ok(null);
    }

    /** Files by fsid: the bytes received so far and the size announced. */
    private static final Map<String, java.io.ByteArrayOutputStream> FILES = new LinkedHashMap<>();
    private static final Map<String, Long> SIZES = new LinkedHashMap<>();
    private static final Map<String, String> UPLOAD_TOKENS = new LinkedHashMap<>();
    private static int fileIds;

    /** Stores a whole file (a test's own call: a picture that someone else posted); its fsid. */
    public static String storeFile(byte[] content) {
        synchronized (POSTS) {
            String fsid = "ecf" + (++fileIds);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            bytes.write(content, 0, content.length);
            FILES.put(fsid, bytes);
            SIZES.put(fsid, (long) content.length);
            return fsid;
        }
    }

    /** The bytes the server holds under the fsid, whole; null when it holds no whole file. */
    public static byte[] file(String fsid) {
        synchronized (POSTS) {
            java.io.ByteArrayOutputStream bytes = FILES.get(fsid);
            return bytes == null || bytes.size() != SIZES.get(fsid) ? null : bytes.toByteArray();
        }
    }

    private static String host(StandInServer.Request r) {
        return "http://" + r.header("Host") + "/ecfs/";
    }

    private static StandInServer.Reply uploadAddresses(StandInServer.Request r, String user) {
        JsonObject in = body(r);
        JsonArray files = in.has("files") && in.get("files").isJsonArray() ? in.getAsJsonArray("files") : new JsonArray();
        if (files.size() == 0) return refused(2);
        JsonArray out = new JsonArray();
        for (JsonElement e : files) {
            JsonObject f = e.getAsJsonObject();
            String fsid = text(f, "fsid");
            if (fsid == null || !FILES.containsKey(fsid)) {
                fsid = "ecf" + (++fileIds);
                FILES.put(fsid, new java.io.ByteArrayOutputStream());
                SIZES.put(fsid, f.has("size") ? f.get("size").getAsLong() : 0L);
            }
            String token = "ect" + (++fileIds);
            UPLOAD_TOKENS.put(token, fsid);
            JsonObject item = new JsonObject();
            item.addProperty("fsid", fsid);
            item.addProperty("token", token);
            item.addProperty("queryUrl", host(r) + fsid + "?action=querytask&token=" + token);
            item.addProperty("uploadUrl", host(r) + fsid + "?action=upload&token=" + token);
            out.add(item);
        }
        return ok(out);
    }

    private static StandInServer.Reply downloadAddresses(StandInServer.Request r, String user) {
        JsonObject in = body(r);
        JsonArray urls = new JsonArray();
        if (in.has("files") && in.get("files").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("files")) {
                String fsid = text(e.getAsJsonObject(), "fsid");
                if (fsid == null || file(fsid) == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("fsid", fsid);
                item.addProperty("downloadUrl", host(r) + fsid + "?action=download");
                urls.add(item);
            }
        }
        JsonObject value = new JsonObject();
        value.add("urls", urls);
        return ok(value);
    }

    /** /ecfs/&lt;fsid&gt;?action=querytask|upload (with the upload token) or download (ranged). */
    private static StandInServer.Reply fileServer(StandInServer.Request r) throws Exception {
        synchronized (POSTS) {
            String fsid = r.path.substring("/ecfs/".length());
            java.io.ByteArrayOutputStream bytes = FILES.get(fsid);
            String action = r.query.get("action");
            if (bytes == null) return StandInServer.Reply.json("{\"error_code\":1004}");
            JsonObject out = new JsonObject();
            out.addProperty("fsid", fsid);
            long size = SIZES.get(fsid);
            if ("querytask".equals(action) || "upload".equals(action)) {
                if (!fsid.equals(UPLOAD_TOKENS.get(r.query.get("token")))) return StandInServer.Reply.json("{\"error_code\":1001}");
                if ("upload".equals(action)) {
                    byte[] part = NetdiskRoutes.filePart(r.body);
                    if (bytes.size() + part.length > size) return StandInServer.Reply.json("{\"error_code\":1010}");
                    bytes.write(part, 0, part.length);
                } else {
                    out.addProperty("offset", String.valueOf(bytes.size()));
                }
                out.addProperty("result", bytes.size() == size ? "complete" : "continue");
                return StandInServer.Reply.json(out.toString());
            }
            byte[] all = file(fsid);
            if (all == null) return StandInServer.Reply.status(404, "not uploaded whole");
            long start = 0, end = all.length - 1;
            String range = r.header("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", -1);
                start = Long.parseLong(se[0]);
                if (se.length > 1 && !se[1].isEmpty()) end = Math.min(Long.parseLong(se[1]), all.length - 1);
            }
            if (start > end) return StandInServer.Reply.status(416, "range past the end");
            return new StandInServer.Reply(206, java.util.Arrays.copyOfRange(all, (int) start, (int) end + 1),
                    "application/octet-stream")
                    .header("Content-Range", "bytes " + start + "-" + end + "/" + all.length)
                    .header("md5", NetdiskRoutes.md5(all));
        }
    }

    private static StandInServer.Reply deletePost(StandInServer.Request r, String user) {
        JsonObject p = post(text(body(r), "dynamicId"));
        if (p == null) return refused(3);
        if (!p.get("publisherName").getAsString().equals(user)) return refused(4);
        POSTS.remove(p);
        return ok(null);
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
