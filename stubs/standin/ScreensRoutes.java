package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN routes: the enterprise contacts' user search and add. The server keeps its users (jid,
 * name, phone, company); SearchUser.json answers each sent {"type","value","query_perm"} with the user whose phone,
 * jid or name equals the sent value (case-insensitive) and its requestStatus: 10210 (a user who may be asked),
 * 10105 once an apply to that user is kept; a value that is no user gets the user 10201 (not a user: invite by SMS)
 * with no jid. ApplyAddUser.json records the apply (source_jid, dest_jid, authen_info) in {@link #applies}, has the
 * chat server tell the user asked (a union notice) and echoes its jids. AdminUserList.json answers the admins kept for the company of the token's user ({@link #ADMINS}). All
 * three need a known MGT token (code 600). SearchCorp.json (same token) pages through the companies whose name holds
 * the sent value or whose id is it, of {@link #CORPS} and of the accounts' own ({@code StartRoutes.ACCOUNTS}), leaving
 * out the ids sent as already listed: 10106 (shown as added) for the company of the token user (its jid), 10105 for one that
 * company has asked, else 10100 (may be asked). ApplyAddCorp.json (same token) keeps the partner request of source_cid to
 * dest_cid in {@link #corpApplies} and echoes both cids; a dest_cid of no company it keeps is code 10011.
 * The gateway's person.account.invitation.list (at the platform address, or the mobile gateway's, in a session of it) answers the invitations that companies sent to the account
 * named by the request's aid (its new uid), kept in {@link #INVITATIONS}; an account with none gets an
 * empty list, a request without an aid code 1. person.account.invitation.agree makes the account a user of the company
 * that invited it (ACCOUNTS), drops the invitation and has the chat server tell the company's other users.
 * person.account.pushServer (the gateway's) keeps the push registration of the session's user ({@link #PUSH_SERVERS})
 * and answers it as kept.
 */
public final class ScreensRoutes implements StandInServer.Routes {

    /** The users the server keeps: {jid, name, phone, company_code}. */
    public static final List<String[]> USERS = Collections.synchronizedList(new ArrayList<>());
    /** The applies received, as sent. */
    public static final List<JsonObject> applies = Collections.synchronizedList(new ArrayList<>());

    /** The companies' invitations, by the invited account's aid: {cid, name, inviter, memo, time}. */
    public static final java.util.Map<String, List<String[]>> INVITATIONS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The push registrations of the accounts (the gateway session's user -> {token, status, app, channel}), as sent. */
    public static final java.util.Map<String, String[]> PUSH_SERVERS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The admins of each company (company id -> {jid, name, title}). */
    public static final java.util.Map<String, List<String[]>> ADMINS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The partner requests received (ApplyAddCorp.json), as sent: {"source_cid","dest_cid","authen_info"}. */
    public static final List<JsonObject> corpApplies = Collections.synchronizedList(new ArrayList<>());

    /** The companies the server keeps besides its accounts' own: {cid, full name, area}. */
    public static final List<String[]> CORPS = Collections.synchronizedList(new ArrayList<>());

    static {
        CORPS.add(new String[]{"3003", "Third Company", "Hangzhou"});
        ADMINS.put("2001", new ArrayList<>(Collections.singletonList(new String[]{"1001@2001", "demo", "Administrator"})));
        USERS.add(new String[]{"ann@corp1", "Ann Lee", "13800000001", "corp1"});
        USERS.add(new String[]{"bob@corp2", "Bob Wu", "13800000002", "corp2"});
    }

    @Override
    public void register(StandInServer server) {
        server.route("POST /mgt/enc/SearchUser.json", this::searchUser);
        server.route("POST /mgt/enc/ApplyAddUser.json", this::applyAddUser);
        server.route("POST /platform/", ScreensRoutes::platform);
        ApiRoutes.get().gatewayApis.put("person.account.invitation.list", (r, user) -> platform(r));
        ApiRoutes.get().gatewayApis.put("person.account.invitation.agree", ScreensRoutes::agree);
        ApiRoutes.get().gatewayApis.put("person.account.pushServer", ScreensRoutes::pushServer);
        server.route("POST /mgt/enc/AdminUserList.json", this::adminUserList);
        server.route("POST /mgt/enc/SearchCorp.json", this::searchCorp);
        server.route("POST /mgt/enc/ApplyAddCorp.json", this::applyAddCorp);
    }

    // api=person.account.invitation.list&reqData=[{"aid"}] -> {"code":0, "value": {"code", "msg", "list": [...]}}
    private static StandInServer.Reply platform(StandInServer.Request r) {
        String api = r.form().get("api");
        JsonObject out = new JsonObject();
        if ("person.account.invitation.agree".equals(api)) {
            return agree(r, null);
        }
        if (!"person.account.invitation.list".equals(api)) {
            out.addProperty("code", 404);
            out.addProperty("msg", "no api " + api);
            return StandInServer.Reply.json(out.toString());
        }
        JsonArray req = JsonParser.parseString(r.form().getOrDefault("reqData", "[{}]")).getAsJsonArray();
        String aid = str(req.get(0).getAsJsonObject(), "aid");
        JsonObject value = new JsonObject();
        if (aid.isEmpty() || "null".equals(aid)) {
            value.addProperty("code", 1);
            value.addProperty("msg", "no account");
        } else {
            JsonArray list = new JsonArray();
            for (String[] inv : INVITATIONS.getOrDefault(aid, Collections.emptyList())) {
                JsonObject item = new JsonObject();
                item.addProperty("cid", inv[0]);
                item.addProperty("name", inv[1]);
                item.addProperty("shortName", inv[1]);
                item.addProperty("inviter", inv[2]);
                item.addProperty("memo", inv[3]);
                item.addProperty("time", Long.parseLong(inv[4]));
                item.addProperty("companyCode", inv[0]);
                item.addProperty("status", 0);
                list.add(item);
            }
            value.addProperty("code", 0);
            value.addProperty("msg", "OK");
            value.add("list", list);
        }
        out.addProperty("code", 0);
        out.add("value", value);
        return StandInServer.Reply.json(out.toString());
    }

    // reqData=[{"cid","jid"}]: the account (the session's user, else the one of that jid) agrees to the company's
    // invitation kept for its aid ("a" and its uid): it becomes a user of the company (the same uid there), the
    // invitation goes, and the company's other users are told (a system notice)
    // -> {"code":0, "value": {"code", "msg", "jid": [its jid there], "loginStr"}}
    private static StandInServer.Reply agree(StandInServer.Request r, String user) {
        JsonObject req = JsonParser.parseString(r.form().getOrDefault("reqData", "[{}]")).getAsJsonArray().get(0).getAsJsonObject();
        String cid = str(req, "cid"), jid = str(req, "jid");
        java.util.Map.Entry<String, String[]> account = StartRoutes.ACCOUNTS.entrySet().stream()
                .filter(a -> a.getKey().equals(user) || java.util.Arrays.asList(a.getValue()).contains(jid)).findFirst().orElse(null);
        String aid = account == null ? "" : "a" + account.getValue()[1].replaceAll("@.*", "");
        List<String[]> kept = new ArrayList<>(INVITATIONS.getOrDefault(aid, Collections.emptyList()));
        String[] invitation = kept.stream().filter(i -> i[0].equals(cid)).findFirst().orElse(null);
        JsonObject value = new JsonObject();
        if (invitation == null) {
            value.addProperty("code", 1);
            value.addProperty("msg", "no invitation");
        } else {
            String joined = account.getValue()[1].replaceAll("@.*", "") + "@" + cid;
            String[] companies = java.util.Arrays.copyOf(account.getValue(), account.getValue().length + 2);
            companies[companies.length - 2] = joined;
            companies[companies.length - 1] = invitation[1];
            StartRoutes.ACCOUNTS.put(account.getKey(), companies);
            kept.remove(invitation);
            INVITATIONS.put(aid, kept);
            XmppStandIn.start().membersChanged(cid, joined, account.getKey() + " joined " + invitation[1]);
            value.addProperty("code", 0);
            value.addProperty("msg", "OK");
            JsonArray jids = new JsonArray();
            jids.add(joined);
            value.add("jid", jids);
            value.addProperty("loginStr", "");
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("value", value);
        return StandInServer.Reply.json(out.toString());
    }

    // reqData=[{"token","status","app","channel"}] in a gateway session: the push registration of the session's user
    // (status 1 registers the device's token, 0 withdraws it) kept -> {"code":0, "value": {"code", "msg", "token",
    // "status", "channel"}}, as kept; value code 1 without a token
    private static StandInServer.Reply pushServer(StandInServer.Request r, String user) {
        JsonObject req = JsonParser.parseString(r.form().getOrDefault("reqData", "[{}]")).getAsJsonArray().get(0).getAsJsonObject();
        String token = str(req, "token");
        JsonObject value = new JsonObject();
        if (token.isEmpty() || "null".equals(token)) {
            value.addProperty("code", 1);
            value.addProperty("msg", "no token");
        } else {
            PUSH_SERVERS.put(user, new String[]{token, str(req, "status"), str(req, "app"), str(req, "channel")});
            String[] kept = PUSH_SERVERS.get(user);
            value.addProperty("code", 0);
            value.addProperty("msg", "OK");
            value.addProperty("token", kept[0]);
            value.addProperty("status", kept[1]);
            value.addProperty("channel", kept[3]);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("value", value);
        return StandInServer.Reply.json(out.toString());
    }

    private static JsonObject envelope(StandInServer.Request r, String type) {
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        String token = r.query.get("token");
        out.addProperty("code", token == null || !ApiRoutes.get().mgtTokens.containsKey(token) ? 600 : 0);
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // {"search_list": [{"type","value","query_perm"}]} -> {"code", "body": {"result_list": [{..., "user"}]}}
    private StandInServer.Reply searchUser(StandInServer.Request r) {
        JsonObject out = envelope(r, "enc/SearchUser");
        if (out.get("code").getAsInt() != 0) {
            return StandInServer.Reply.json(out.toString());
        }
        JsonObject in = r.bodyText().isEmpty() ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        JsonArray results = new JsonArray();
        if (in.has("search_list") && in.get("search_list").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("search_list")) {
                JsonObject q = e.getAsJsonObject();
                String key = str(q, "value");
                JsonObject res = new JsonObject();
                res.addProperty("type", q.has("type") ? q.get("type").getAsInt() : 0);
                res.addProperty("value", key);
                res.addProperty("query_perm", q.has("query_perm") ? q.get("query_perm").getAsInt() : 0);
                synchronized (USERS) {
                    for (String[] u : USERS) {
                        if (u[0].equalsIgnoreCase(key) || u[1].equalsIgnoreCase(key) || u[2].equals(key)) {
                            JsonObject user = new JsonObject();
                            user.addProperty("jid", u[0]);
                            user.addProperty("name", u[1]);
                            user.addProperty("company_code", u[3]);
                            user.addProperty("relat_type", 1);
                            user.addProperty("requestStatus", applied(u[0]) ? 10105 : 10210);
                            res.add("user", user);
                            break;
                        }
                    }
                }
                if (!res.has("user")) {
                    JsonObject none = new JsonObject();
                    none.addProperty("requestStatus", 10201);
                    res.add("user", none);
                }
                results.add(res);
            }
        }
        JsonObject body = new JsonObject();
        body.add("result_list", results);
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }

    // {} -> {"code", "body": {"user_list": [{"jid","name","title_name"}]}}: the admins of the token user's company
    private StandInServer.Reply adminUserList(StandInServer.Request r) {
        JsonObject out = envelope(r, "enc/AdminUserList");
        if (out.get("code").getAsInt() != 0) {
            return StandInServer.Reply.json(out.toString());
        }
        String user = ApiRoutes.get().mgtTokens.get(r.query.get("token"));
        String[] account = StartRoutes.ACCOUNTS.get(user);
        String company = (account != null ? account[1] : user).replaceAll(".*@", "");
        JsonArray list = new JsonArray();
        for (String[] admin : ADMINS.getOrDefault(company, Collections.emptyList())) {
            JsonObject item = new JsonObject();
            item.addProperty("jid", admin[0]);
            item.addProperty("name", admin[1]);
            item.addProperty("title_name", admin[2]);
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("user_list", list);
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }

    // {"type","value","page_num","page_max","search_result_cids"} -> {"code", "body": {..., "total", "corp_list"}}
    private StandInServer.Reply searchCorp(StandInServer.Request r) {
        JsonObject out = envelope(r, "enc/SearchCorp");
        if (out.get("code").getAsInt() != 0) {
            return StandInServer.Reply.json(out.toString());
        }
        JsonObject in = r.bodyText().isEmpty() ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        String key = str(in, "value").toLowerCase();
        java.util.Set<String> listed = new java.util.HashSet<>();
        if (in.has("search_result_cids") && in.get("search_result_cids").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("search_result_cids")) {
                listed.add(e.getAsString());
            }
        }
        // the session's user (its login name: the account's jid) and that jid's company
        String user = ApiRoutes.get().mgtTokens.get(r.query.get("token"));
        String own = user != null ? ApiRoutes.ids(user)[1] : "";
        JsonArray found = new JsonArray();
        for (String[] c : corps().values()) {
            if (!key.isEmpty() && (c[1].toLowerCase().contains(key) || c[0].equals(key)) && !listed.contains(c[0])) {
                JsonObject corp = new JsonObject();
                corp.addProperty("cid", Long.parseLong(c[0]));
                corp.addProperty("code", c[0]);
                corp.addProperty("full_name", c[1]);
                corp.addProperty("short_name", c[1]);
                corp.addProperty("area", c[2]);
                corp.addProperty("requestStatus", c[0].equals(own) ? 10106 : appliedCorp(own, c[0]) ? 10105 : 10100);
                found.add(corp);
            }
        }
        int max = in.has("page_max") && in.get("page_max").getAsInt() > 0 ? in.get("page_max").getAsInt() : 20;
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(max, found.size()); i++) {
            page.add(found.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("type", in.has("type") ? in.get("type").getAsInt() : 0);
        body.addProperty("value", str(in, "value"));
        body.addProperty("page_num", in.has("page_num") ? in.get("page_num").getAsInt() : 1);
        body.addProperty("page_max", max);
        body.addProperty("total", listed.size() + found.size());
        body.add("corp_list", page);
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }

    /** The companies the server keeps (cid -> {cid, full name, area}): its accounts' own, then {@link #CORPS}. */
    private static java.util.Map<String, String[]> corps() {
        java.util.Map<String, String[]> corps = new java.util.LinkedHashMap<>();
        for (String[] a : StartRoutes.ACCOUNTS.values()) {
            for (int i = 1; i + 1 < a.length; i += 2) {
                corps.putIfAbsent(a[i].replaceAll(".*@", ""), new String[]{a[i].replaceAll(".*@", ""), a[i + 1], ""});
            }
        }
        synchronized (CORPS) {
            for (String[] c : CORPS) {
                corps.putIfAbsent(c[0], c);
            }
        }
        return corps;
    }

    /** Whether a partner request of the company (source) to the other (dest) is kept. */
    private static boolean appliedCorp(String source, String dest) {
        synchronized (corpApplies) {
            for (JsonObject a : corpApplies) {
                if (source.equals(str(a, "source_cid")) && dest.equals(str(a, "dest_cid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // {"source_cid","dest_cid","authen_info"} -> kept in corpApplies; {"code", "body": {"source_cid","dest_cid"}}; a
    // company that the server does not keep: code 10011 (no such company)
    private StandInServer.Reply applyAddCorp(StandInServer.Request r) {
        JsonObject out = envelope(r, "enc/ApplyAddCorp");
        if (out.get("code").getAsInt() != 0) {
            return StandInServer.Reply.json(out.toString());
        }
        JsonObject in = r.bodyText().isEmpty() ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        if (!corps().containsKey(str(in, "dest_cid"))) {
            out.addProperty("code", 10011);
            return StandInServer.Reply.json(out.toString());
        }
        corpApplies.add(in);
        JsonObject body = new JsonObject();
        body.add("source_cid", in.get("source_cid"));
        body.add("dest_cid", in.get("dest_cid"));
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }

    private static boolean applied(String jid) {
        synchronized (applies) {
            for (JsonObject a : applies) {
                if (jid.equalsIgnoreCase(str(a, "dest_jid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // {"source_jid","dest_jid","authen_info"} -> recorded; {"code", "body": {"source_jid","dest_jid"}}
    private StandInServer.Reply applyAddUser(StandInServer.Request r) {
        JsonObject out = envelope(r, "enc/ApplyAddUser");
        if (out.get("code").getAsInt() != 0) {
            return StandInServer.Reply.json(out.toString());
        }
        JsonObject in = r.bodyText().isEmpty() ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        applies.add(in);
        // the user asked is told by the chat server (a union notice: a user of another company asks to connect)
        XmppStandIn.start().unionRequest(str(in, "source_jid"), str(in, "dest_jid"), str(in, "authen_info"));
        JsonObject body = new JsonObject();
        body.addProperty("source_jid", str(in, "source_jid"));
        body.addProperty("dest_jid", str(in, "dest_jid"));
        out.add("body", body);
        return StandInServer.Reply.json(out.toString());
    }
}
