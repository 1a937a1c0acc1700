package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN routes: the management server's work-log calls (worklog/*.json under /mgt/). It keeps
 * each user's day logs (by jid and day, in the server's seconds) with their plans, work records, supplements and
 * comments, and a version of each log that every change raises; answers carry the old and new version as the app
 * checks them. The unread counts are the comments that the caller neither wrote nor marked read. The caller is the user of the MGT token (issued by ApiRoutes' login), under the jid the account server
 * gives that login (StartRoutes.ACCOUNTS); an unknown token is answered with code 600.
 * The work log's file server: the gateway's mobile.attach.upload gives a file a temp id and the addresses to send it
 * to in pieces (each kept where the file so far ends) and to ask how much is held; a whole file is attached to a
 * comment by FinishUploadReviewFileRequest2.
 */
public final class WorklogRoutes implements StandInServer.Routes {
    /** One user's log of one day. */
    static final class DayLog {
        String jid;
        long logDate;
        int version;
        final List<JsonObject> plans = new ArrayList<>();
        final List<JsonObject> segments = new ArrayList<>();
        final List<JsonObject> supplements = new ArrayList<>();
        final List<JsonObject> reviews = new ArrayList<>();

        String ver() {
            return version == 0 ? null : "v" + version;
        }
    }

    /** jid -> day (seconds) -> log. */
    private final Map<String, TreeMap<Long, DayLog>> logs = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** A file sent to the file server in pieces: its name, the size it will have, the bytes held so far. */
    public static final class Upload {
        String name;
        long total = -1;
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        boolean complete() {
            return bytes.size() == total;
        }
    }

    /** The file server's temp files by their id (fsid). */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    private static WorklogRoutes instance;

    static {
        // the work log among the company's channels (MessagingRoutes): a native app of module 118 (DirectoryPaths.codes)
        JsonObject nativeApp = new JsonObject();
        nativeApp.addProperty("priority", 1);
        nativeApp.addProperty("update_ver", "1.0");
        JsonObject info = new JsonObject();
        info.add("nativeapp", nativeApp);
        JsonObject name = new JsonObject();
        name.addProperty("lang", "en");
        name.addProperty("name", "Work log");
        JsonArray names = new JsonArray();
        names.add(name);
        JsonObject channel = new JsonObject();
        channel.addProperty("channelid", 15);
        channel.addProperty("moduleid", 118);
        channel.addProperty("ver", "1");
        channel.addProperty("auth", 1);
        channel.addProperty("win", "native");
        channel.add("names", names);
        channel.add("chanInfo", info);
        MessagingRoutes.CHANNELS.add(channel);
    }

    public WorklogRoutes() {
        instance = this;
    }

    /** These routes on the running stand-in (started when needed). */
    public static WorklogRoutes get() {
        StandInServer.start();
        return instance;
    }

    @Override
    public void register(StandInServer server) {
        server.route("POST /mgt/worklog/AddWorkRecordRequest.json", r -> call(r, this::addSegment));
        server.route("POST /mgt/worklog/GetCurrentWorkRecordRequest.json", r -> call(r, this::currentSegment));
        server.route("POST /mgt/worklog/EditWorkLogRecordRequest.json", r -> call(r, this::editSegment));
        server.route("POST /mgt/worklog/AddSupplementRequest.json", r -> call(r, this::addSupplement));
        server.route("POST /mgt/worklog/EditSupplementRequest.json", r -> call(r, this::editSupplement));
        server.route("POST /mgt/worklog/AddDayPlanRequest.json", r -> call(r, this::addPlan));
        server.route("POST /mgt/worklog/EditDayPlanRequest.json", r -> call(r, this::editPlan));
        server.route("POST /mgt/worklog/AddWorkLogCommentRequest.json", r -> call(r, this::addReview));
        server.route("POST /mgt/worklog/GetWorkLogInfoRequest.json", r -> call(r, this::logInfo));
        server.route("POST /mgt/worklog/GetWorkLogDayListRequest.json", r -> call(r, this::dayList));
        server.route("GET /mgt/worklog/GetLimitRequest.json", r -> call(r, this::limits));
        server.route("POST /mgt/worklog/FinishUploadReviewFileRequest2.json", r -> call(r, this::finishReviewFile));
        server.route("POST /mgt/worklog/SetReadRequest.json", r -> call(r, this::setRead));
        server.route("POST /mgt/worklog/GetUserDayListUnreadMsgRequest.json", r -> call(r, this::unreadDays));
        server.route("POST /mgt/worklog/GetReviewableUsersUnreadMsgRequest.json", r -> call(r, this::unreadUsers));
        // the log's background images: the server holds none for any user
        server.route("POST /mgt/worklog/GetImagesRequest.json", r -> call(r, (jid, in, out) -> {
            JsonObject images = new JsonObject();
            images.addProperty("jid", jid);
            images.addProperty("ver", "0");
            images.add("image_list", new com.google.gson.JsonArray());
            return images;
        }));
        ApiRoutes.get().gatewayApis.put("mobile.attach.upload", (r, user) -> uploadAddress(server, r));
        server.route("POST /wlfs/upload", this::uploadPiece);
        server.route("GET /wlfs/query", this::uploadHeld);
    }

    interface Call {
        JsonObject answer(String jid, JsonObject in, JsonObject out);
    }

    /**
     * The jid of an MGT login name: the account server's for its accounts (one user, one jid; an account's jid logs in
     * as itself), else the one ApiRoutes' MGT login answers.
     */
    public static String jidOf(String loginName) {
        String[] account = StartRoutes.ACCOUNTS.get(loginName);
        boolean jid = StartRoutes.ACCOUNTS.values().stream().anyMatch(a -> a[1].equals(loginName));
        return account != null ? account[1] : jid ? loginName : loginName + "@" + (Math.abs(loginName.hashCode()) % 1000);
    }

    /** The start of the day of a time, in seconds (the server's dates). */
    public static long dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }

    private StandInServer.Reply call(StandInServer.Request r, Call call) {
        JsonObject out = new JsonObject();
        out.addProperty("type", r.path.substring("/mgt/".length()).replaceAll("\\.json$", ""));
        String token = r.query.get("token");
        String login = token == null ? null : ApiRoutes.get().mgtTokens.get(token);
        if (login == null) {
            out.addProperty("code", 600);
            return StandInServer.Reply.json(out.toString());
        }
        JsonObject in = r.bodyText().isEmpty() ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        JsonObject body = call.answer(jidOf(login), in, out);
        if (!out.has("code")) {
            out.addProperty("code", 0);
        }
        if (body != null) {
            out.add("body", body);
        }
        return StandInServer.Reply.json(out.toString());
    }

    private synchronized DayLog log(String jid, long logDate) {
        TreeMap<Long, DayLog> days = logs.computeIfAbsent(jid, k -> new TreeMap<>());
        DayLog log = days.get(logDate);
        if (log == null) {
            log = new DayLog();
            log.jid = jid;
            log.logDate = logDate;
            days.put(logDate, log);
        }
        return log;
    }

    private static String text(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long number(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** A new item of a log: its id, version, time and text (whole, with its word count). */
    private JsonObject item(String content, long now) {
        JsonObject item = new JsonObject();
        item.addProperty("rec_id", String.valueOf(ids.incrementAndGet()));
        item.addProperty("rec_ver", "1");
        item.addProperty("last_time", now);
        item.addProperty("content", content);
        item.addProperty("all_content_word_count", content == null ? 0 : content.length());
        item.addProperty("is_all_content", 1);
        return item;
    }

    /** Raises the log's version; the answer's jid, log_date and the versions before and after. */
    private static JsonObject change(DayLog log) {
        JsonObject body = new JsonObject();
        body.addProperty("jid", log.jid);
        body.addProperty("log_date", log.logDate);
        body.addProperty("worklog_list_old_ver", log.ver());
        log.version++;
        body.addProperty("worklog_list_new_ver", log.ver());
        return body;
    }

    // {"content"} -> a work record of today's log, timed from now to now
    private synchronized JsonObject addSegment(String jid, JsonObject in, JsonObject out) {
        String content = text(in, "content");
        if (content == null || content.trim().isEmpty()) {
            out.addProperty("code", 1);
            return null;
        }
        long now = System.currentTimeMillis();
        DayLog log = log(jid, dayOf(now));
        JsonObject segment = timed(item(content, now / 1000L), log, now);
        log.segments.add(segment);
        JsonObject body = change(log);
        body.add("segment", segment);
        return body;
    }

    /** A record's time range: from the end of the log's last record (the day's first from now) to now. */
    private static JsonObject timed(JsonObject segment, DayLog log, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        String time = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        segment.addProperty("begin", log.segments.isEmpty() ? time
                : log.segments.get(log.segments.size() - 1).get("end").getAsString());
        segment.addProperty("end", time);
        return segment;
    }

    // {} -> the record the caller would write now: its time range and the words the day's records hold
    private synchronized JsonObject currentSegment(String jid, JsonObject in, JsonObject out) {
        long now = System.currentTimeMillis();
        TreeMap<Long, DayLog> days = logs.get(jid);
        DayLog log = days != null && days.containsKey(dayOf(now)) ? days.get(dayOf(now)) : new DayLog();
        int words = 0;
        for (JsonObject s : log.segments) {
            words += s.get("all_content_word_count").getAsInt();
        }
        JsonObject segment = timed(new JsonObject(), log, now);
        segment.addProperty("all_content_word_count", words);
        JsonObject body = new JsonObject();
        body.addProperty("jid", jid);
        body.add("segment", segment);
        return body;
    }

    /** The caller's log item of that kind with that id (its log is found[0]), null when none. */
    private JsonObject find(String jid, String recId, boolean supplement, DayLog[] found) {
        TreeMap<Long, DayLog> days = logs.get(jid);
        for (DayLog log : days == null ? new ArrayList<DayLog>() : days.values()) {
            for (JsonObject item : supplement ? log.supplements : log.segments) {
                if (item.get("rec_id").getAsString().equals(recId)) {
                    found[0] = log;
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * {"rec_id","rec_ver","replace","content"} -> the caller's record or supplement rewritten under a new version (code 1
     * when there is none or no text, 300 when it was edited since the version sent); the answer names its log.
     */
    private JsonObject edit(String jid, JsonObject in, JsonObject out, String kind) {
        DayLog[] log = new DayLog[1];
        JsonObject item = find(jid, text(in, "rec_id"), "supplement".equals(kind), log);
        String content = text(in, "content");
        if (item == null || content == null || content.trim().isEmpty()) {
            out.addProperty("code", 1);
            return null;
        }
        if (!item.get("rec_ver").getAsString().equals(text(in, "rec_ver"))) {
            out.addProperty("code", 300);
            return null;
        }
        item.addProperty("content", content);
        item.addProperty("all_content_word_count", content.length());
        item.addProperty("rec_ver", String.valueOf(Integer.parseInt(item.get("rec_ver").getAsString()) + 1));
        item.addProperty("last_time", System.currentTimeMillis() / 1000L);
        JsonObject body = change(log[0]);
        body.add(kind, item.deepCopy());
        return body;
    }

    private synchronized JsonObject editSegment(String jid, JsonObject in, JsonObject out) {
        return edit(jid, in, out, "segment");
    }

    private synchronized JsonObject editSupplement(String jid, JsonObject in, JsonObject out) {
        return edit(jid, in, out, "supplement");
    }

    // {"log_date","content"} -> a supplement of the caller's log of that day (code 1 for no text, no day or a day to come)
    private synchronized JsonObject addSupplement(String jid, JsonObject in, JsonObject out) {
        String content = text(in, "content");
        long logDate = dayOf(number(in, "log_date") * 1000L);
        long now = System.currentTimeMillis();
        if (content == null || content.trim().isEmpty() || number(in, "log_date") <= 0 || logDate > dayOf(now)) {
            out.addProperty("code", 1);
            return null;
        }
        DayLog log = log(jid, logDate);
        JsonObject supplement = item(content, now / 1000L);
        supplement.addProperty("log_date", logDate);
        supplement.addProperty("create_time", now / 1000L);
        log.supplements.add(supplement);
        JsonObject body = change(log);
        body.add("supplement", supplement.deepCopy());
        return body;
    }

    // {"log_date","estimated_time","content"} -> a plan of that day's log
    private synchronized JsonObject addPlan(String jid, JsonObject in, JsonObject out) {
        String content = text(in, "content");
        long logDate = dayOf(number(in, "log_date") * 1000L);
        if (content == null || content.trim().isEmpty() || logDate <= 0) {
            out.addProperty("code", 1);
            return null;
        }
        DayLog log = log(jid, logDate);
        JsonObject plan = item(content, System.currentTimeMillis() / 1000L);
        plan.addProperty("status", 0);
        plan.addProperty("estimated_time", number(in, "estimated_time"));
        plan.addProperty("actual_time", 0);
        log.plans.add(0, plan);
        JsonObject transfer = change(log);
        transfer.remove("jid");
        transfer.addProperty("transfer_log_date", logDate);
        transfer.addProperty("transfer_worklog_list_old_ver", transfer.get("worklog_list_old_ver").isJsonNull()
                ? null : transfer.get("worklog_list_old_ver").getAsString());
        transfer.addProperty("transfer_worklog_list_new_ver", log.ver());
        JsonObject body = new JsonObject();
        body.addProperty("jid", jid);
        body.add("plan", plan);
        body.add("transfer", transfer);
        return body;
    }

    // {"log_date","rec_id","rec_ver","content","estimated_time",...} -> the plan rewritten, with a new version
    private synchronized JsonObject editPlan(String jid, JsonObject in, JsonObject out) {
        long logDate = dayOf(number(in, "log_date") * 1000L);
        String recId = text(in, "rec_id");
        TreeMap<Long, DayLog> days = logs.get(jid);
        DayLog log = days == null ? null : days.get(logDate);
        JsonObject plan = null;
        if (log != null) {
            for (JsonObject p : log.plans) {
                if (p.get("rec_id").getAsString().equals(recId)) {
                    plan = p;
                }
            }
        }
        String content = text(in, "content");
        if (plan == null || content == null || content.trim().isEmpty()) {
            out.addProperty("code", 1);
            return null;
        }
        if (!plan.get("rec_ver").getAsString().equals(text(in, "rec_ver"))) {
            // edited elsewhere since
            out.addProperty("code", 300);
            return null;
        }
        plan.addProperty("content", content);
        plan.addProperty("all_content_word_count", content.length());
        plan.addProperty("estimated_time", number(in, "estimated_time"));
        plan.addProperty("rec_ver", String.valueOf(Integer.parseInt(plan.get("rec_ver").getAsString()) + 1));
        plan.addProperty("last_time", System.currentTimeMillis() / 1000L);
        JsonObject transfer = change(log);
        transfer.remove("jid");
        transfer.addProperty("transfer_log_date", logDate);
        transfer.add("transfer_worklog_list_old_ver", transfer.get("worklog_list_old_ver"));
        transfer.addProperty("transfer_worklog_list_new_ver", log.ver());
        JsonObject body = new JsonObject();
        body.addProperty("jid", jid);
        body.add("plan", plan.deepCopy());
        body.add("transfer", transfer);
        return body;
    }

    // {"jid","log_date","content"} -> a comment of the caller on that user's log of that day
    private synchronized JsonObject addReview(String jid, JsonObject in, JsonObject out) {
        String owner = text(in, "jid");
        String content = text(in, "content");
        long logDate = number(in, "log_date");
        TreeMap<Long, DayLog> days = owner == null ? null : logs.get(owner);
        if (days == null || !days.containsKey(logDate) || content == null || content.trim().isEmpty()) {
            out.addProperty("code", 1);
            return null;
        }
        DayLog log = days.get(logDate);
        long now = System.currentTimeMillis() / 1000L;
        JsonObject review = item(content, now);
        review.addProperty("jid", jid);
        review.addProperty("name", jid.substring(0, jid.indexOf('@')));
        review.addProperty("create_time", now);
        review.addProperty("review_type", 0);
        log.reviews.add(review);
        JsonObject body = change(log);
        body.addProperty("rec_id", review.get("rec_id").getAsString());
        body.addProperty("rec_ver", "1");
        body.addProperty("review_time", now);
        return body;
    }

    /** The comments each user has read (jid -> rec_ids), marked by SetReadRequest. */
    private final Map<String, java.util.Set<String>> read = new ConcurrentHashMap<>();

    /** The comments on a log that the reader neither wrote nor has read. */
    private int unread(String reader, DayLog log) {
        java.util.Set<String> seen = read.getOrDefault(reader, java.util.Collections.emptySet());
        int count = 0;
        for (JsonObject review : log.reviews) {
            if (!reader.equals(text(review, "jid")) && !seen.contains(text(review, "rec_id"))) count++;
        }
        return count;
    }

    // {"jid","log_date"} -> the caller has read every comment on that user's log of that day
    private synchronized JsonObject setRead(String jid, JsonObject in, JsonObject out) {
        TreeMap<Long, DayLog> days = text(in, "jid") == null ? null : logs.get(text(in, "jid"));
        DayLog log = days == null ? null : days.get(number(in, "log_date"));
        if (log == null) {
            out.addProperty("code", 1);
            return null;
        }
        java.util.Set<String> seen = read.computeIfAbsent(jid, k -> ConcurrentHashMap.newKeySet());
        for (JsonObject review : log.reviews) seen.add(text(review, "rec_id"));
        return null;
    }

    // {"jid"} -> the days of that user's logs with comments the caller has not read: {jid, date_list: [{log_date,
    // msg_count: {plan, worklog, review}}]} (the stand-in counts comments alone)
    private synchronized JsonObject unreadDays(String jid, JsonObject in, JsonObject out) {
        String owner = text(in, "jid") != null ? text(in, "jid") : jid;
        JsonArray dates = new JsonArray();
        for (DayLog log : logs.getOrDefault(owner, new TreeMap<>()).values()) {
            int count = unread(jid, log);
            if (count == 0) continue;
            JsonObject msgCount = new JsonObject();
            msgCount.addProperty("plan", 0);
            msgCount.addProperty("worklog", 0);
            msgCount.addProperty("review", count);
            JsonObject date = new JsonObject();
            date.addProperty("log_date", log.logDate);
            date.add("msg_count", msgCount);
            dates.add(date);
        }
        JsonObject body = new JsonObject();
        body.addProperty("jid", owner);
        body.add("date_list", dates);
        return body;
    }

    // {"jid"} -> the users of the caller's company with logs, each with the comments on their logs that the caller has
    // not read: {jid, user_list: [{jid, count}]}
    private synchronized JsonObject unreadUsers(String jid, JsonObject in, JsonObject out) {
        JsonArray users = new JsonArray();
        for (Map.Entry<String, TreeMap<Long, DayLog>> e : logs.entrySet()) {
            if (!e.getKey().substring(e.getKey().indexOf('@')).equals(jid.substring(jid.indexOf('@')))) continue;
            int count = 0;
            for (DayLog log : e.getValue().values()) count += unread(jid, log);
            JsonObject user = new JsonObject();
            user.addProperty("jid", e.getKey());
            user.addProperty("count", count);
            users.add(user);
        }
        JsonObject body = new JsonObject();
        body.addProperty("jid", jid);
        body.add("user_list", users);
        return body;
    }

    // {"jid","log_date","ver",...} -> the day's log (log_date 1: the user's latest)
    private synchronized JsonObject logInfo(String jid, JsonObject in, JsonObject out) {
        String owner = text(in, "jid") != null ? text(in, "jid") : jid;
        long logDate = number(in, "log_date");
        TreeMap<Long, DayLog> days = logs.get(owner);
        DayLog log = days == null ? null : logDate == 1 ? (days.isEmpty() ? null : days.lastEntry().getValue())
                : days.get(logDate);
        if (log == null) {
            // a day the user wrote nothing on (the latest, when the user has no log yet: today): its log is empty
            log = new DayLog();
            log.jid = owner;
            log.logDate = logDate == 1 ? dayOf(System.currentTimeMillis()) : logDate;
        }
        JsonObject body = new JsonObject();
        body.addProperty("jid", owner);
        body.addProperty("name", owner.substring(0, Math.max(0, owner.indexOf('@'))));
        body.addProperty("refresh_time", System.currentTimeMillis() / 1000L);
        body.addProperty("log_date", log.logDate);
        body.addProperty("ver", log.ver());
        JsonArray counts = new JsonArray();
        int[][] kinds = {{10, log.plans.size()}, {20, log.segments.size()}, {40, log.supplements.size()},
            {60, log.reviews.size()}};
        for (int[] kind : kinds) {
            JsonObject count = new JsonObject();
            count.addProperty("log_type", kind[0]);
            count.addProperty("count", kind[1]);
            counts.add(count);
        }
        body.add("total_count_list", counts);
        body.add("plan_list", array(log.plans));
        body.add("segment_list", array(log.segments));
        body.add("supplement_list", array(log.supplements));
        body.add("review_list", array(log.reviews));
        return body;
    }

    // {"jid","base_date","before_offset","after_offset"} -> the days of the user's logs around the base date
    private synchronized JsonObject dayList(String jid, JsonObject in, JsonObject out) {
        String owner = text(in, "jid") != null ? text(in, "jid") : jid;
        long base = number(in, "base_date");
        int before = (int) number(in, "before_offset");
        int after = (int) number(in, "after_offset");
        JsonArray dates = new JsonArray();
        TreeMap<Long, DayLog> days = logs.get(owner);
        if (days != null) {
            List<DayLog> older = new ArrayList<>(days.headMap(base, true).descendingMap().values());
            List<DayLog> newer = new ArrayList<>(days.tailMap(base, false).values());
            List<DayLog> picked = new ArrayList<>();
            for (int i = Math.min(before, older.size()) - 1; i >= 0; i--) {
                picked.add(older.get(i));
            }
            picked.addAll(newer.subList(0, Math.min(after, newer.size())));
            for (DayLog log : picked) {
                JsonObject date = new JsonObject();
                date.addProperty("log_date", log.logDate);
                date.addProperty("ver", log.ver());
                date.addProperty("have_worklog", 1);
                dates.add(date);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("jid", owner);
        body.addProperty("base_date", base);
        body.addProperty("before_offset", before);
        body.addProperty("after_offset", after);
        body.add("date_list", dates);
        return body;
    }

    // the limits of the caller's company: the words of each kind, a voice comment's seconds, the storage used
    private synchronized JsonObject limits(String jid, JsonObject in, JsonObject out) {
        JsonObject words = new JsonObject();
        words.addProperty("plan", 140);
        words.addProperty("logSegment", 5000);
        words.addProperty("summary", 5000);
        words.addProperty("supplement", 5000);
        words.addProperty("review", 500);
        words.addProperty("voice_review", 60);
        JsonObject file = new JsonObject();
        file.addProperty("file_size", 5);
        long used = 0;
        TreeMap<Long, DayLog> days = logs.get(jid);
        if (days != null) {
            for (DayLog log : days.values()) {
                for (JsonObject s : log.segments) {
                    used += s.get("content").getAsString().length();
                }
            }
        }
        JsonObject storage = new JsonObject();
        storage.addProperty("total_storage", 1L << 30);
        storage.addProperty("consume_space", used);
        JsonObject corp = new JsonObject();
        corp.add("storage", storage);
        JsonObject supplement = new JsonObject();
        supplement.addProperty("enabled", 1);
        JsonObject body = new JsonObject();
        body.addProperty("jid", jid);
        body.add("word_limit", words);
        body.add("file_limit", file);
        body.add("corp_info", corp);
        body.add("supplement", supplement);
        return body;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject item : items) {
            a.add(item.deepCopy());
        }
        return a;
    }

    // gateway mobile.attach.upload, reqData [{files:[{fileName, fsid}]}] -> each file's temp id (the one sent when the
    // server holds it, else a new one) with the addresses to send its pieces to and to ask how much is held
    private StandInServer.Reply uploadAddress(StandInServer server, StandInServer.Request r) {
        JsonArray files = JsonParser.parseString(r.form().get("reqData")).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("files");
        JsonArray list = new JsonArray();
        for (JsonElement f : files) {
            String fsid = text(f.getAsJsonObject(), "fsid");
            if (fsid == null || !uploads.containsKey(fsid)) {
                fsid = "wlf" + ids.incrementAndGet();
                Upload upload = new Upload();
                upload.name = text(f.getAsJsonObject(), "fileName");
                uploads.put(fsid, upload);
            }
            JsonObject address = new JsonObject();
            address.addProperty("fsid", fsid);
            address.addProperty("uploadurl", server.baseUrl() + "wlfs/upload?fsid=" + fsid);
            address.addProperty("queryurl", server.baseUrl() + "wlfs/query?fsid=" + fsid);
            list.add(address);
        }
        JsonObject value = new JsonObject();
        value.addProperty("code", 0);
        value.add("uploads", list);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("value", value);
        return StandInServer.Reply.json(out.toString());
    }

    // a piece of a file: query fsid, header Content-Range "from-to/total", the multipart part "httpfile"; the piece is
    // kept when it starts where the bytes held end -> {code, fsid, offset (bytes held), result complete|incomplete}
    private StandInServer.Reply uploadPiece(StandInServer.Request r) {
        String fsid = r.query.get("fsid");
        Upload upload = fsid == null ? null : uploads.get(fsid);
        String range = r.header("Content-Range");
        byte[] piece = filePart(r);
        JsonObject out = new JsonObject();
        if (upload == null || range == null || piece == null) {
            out.addProperty("code", 1);
            return StandInServer.Reply.json(out.toString());
        }
        synchronized (upload) {
            long from = Long.parseLong(range.substring(0, range.indexOf('-')).trim());
            upload.total = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
            if (from == upload.bytes.size()) {
                upload.bytes.write(piece, 0, piece.length);
            }
            out.addProperty("code", 0);
            out.addProperty("fsid", fsid);
            out.addProperty("offset", String.valueOf(upload.bytes.size()));
            out.addProperty("result", upload.complete() ? "complete" : "incomplete");
        }
        return StandInServer.Reply.json(out.toString());
    }

    // how much of a file is held: query fsid -> {code, fsid, offset}
    private StandInServer.Reply uploadHeld(StandInServer.Request r) {
        String fsid = r.query.get("fsid");
        Upload upload = fsid == null ? null : uploads.get(fsid);
        JsonObject out = new JsonObject();
        out.addProperty("code", upload == null ? "1" : "0");
        if (upload != null) {
            out.addProperty("fsid", fsid);
            out.addProperty("offset", String.valueOf(upload.bytes.size()));
        }
        return StandInServer.Reply.json(out.toString());
    }

    /** The bytes of the multipart part named "httpfile", null when there is none. */
    private static byte[] filePart(StandInServer.Request r) {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0 && part.substring(0, headEnd).contains("name=\"httpfile\"")) {
                return part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    // {"log_jid","log_date","content_rec_id","temp_file_id","file_name","file_size","attach_type"} -> the file (held
    // whole, of the size sent) attached to the caller's comment on that log (the comment named, else a new one)
    private synchronized JsonObject finishReviewFile(String jid, JsonObject in, JsonObject out) {
        String owner = text(in, "log_jid") != null ? text(in, "log_jid") : jid;
        String fsid = text(in, "temp_file_id");
        Upload file = fsid == null ? null : uploads.get(fsid);
        TreeMap<Long, DayLog> days = logs.get(owner);
        DayLog log = days == null ? null : days.get(number(in, "log_date"));
        if (log == null || file == null || !file.complete() || file.total != number(in, "file_size")) {
            out.addProperty("code", 1);
            return null;
        }
        long now = System.currentTimeMillis() / 1000L;
        JsonObject review = null;
        for (JsonObject r : log.reviews) {
            if (r.get("rec_id").getAsString().equals(text(in, "content_rec_id"))) {
                review = r;
            }
        }
        if (review == null) {
            review = item("", now);
            review.addProperty("jid", jid);
            review.addProperty("name", jid.substring(0, jid.indexOf('@')));
            review.addProperty("create_time", now);
            review.addProperty("review_type", number(in, "attach_type"));
            review.add("attach_list", new JsonArray());
            log.reviews.add(review);
        }
        String name = text(in, "file_name");
        JsonObject attachment = item(null, now);
        attachment.addProperty("attach_type", number(in, "attach_type"));
        attachment.addProperty("name", name);
        attachment.addProperty("file_type",
                name == null || name.indexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1));
        attachment.addProperty("size", file.total);
        review.getAsJsonArray("attach_list").add(attachment);
        JsonObject body = change(log);
        body.remove("jid");
        body.addProperty("log_jid", owner);
        body.addProperty("rec_id", attachment.get("rec_id").getAsString());
        body.addProperty("rec_ver", "1");
        body.addProperty("temp_file_id", fsid);
        body.addProperty("content_rec_id", review.get("rec_id").getAsString());
        body.addProperty("content_rec_ver", review.get("rec_ver").getAsString());
        body.addProperty("review_time", review.get("create_time").getAsLong());
        body.addProperty("last_time", now);
        return body;
    }
}
