package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * STAND-IN routes: the attendance server (the app's "attendance" address,
 * StandInServer.baseUrl() + "attendance/"). Answers are {"code": 0, "value": ...} as the API client reads them.
 * A company's rule and a user's shift are set by {@link #setRule} / {@link #setShift} (what an administrator
 * does on the real server); the server keeps each user's check-ins and appeals and computes from them:
 * - fetchConfig: the user's rule (auto-locate interval, valid places) with the server's time, or code 1 without one;
 * - fetchShiftSetting: the user's shift and its time sections;
 * - commitAttendanceRecord: stores the check-in (place, coordinates, its time: when the server receives it, on the
 *   day of the section sent as time_stamp) against the time section it falls in; by that time a sign-in after the
 *   section's start plus its flexible minutes is late (type 2), a sign-out before its end early (type 3), else
 *   normal (type 1); a check-in with a device id is a phone's (device type 2), else a computer's (1); the day's
 *   record version grows by one;
 * - fetchUserAttendanceRecords: the day's sections with the check-ins stored for them, and the day's places reported
 *   (with their remark and photos' file ids);
 * - commitAppeal: keeps the appeal text on the check-in it names (code 2 when no such check-in);
 * - reportLocation: the action with the server's time;
 * - reportArrive: keeps the place reported (remark, photos' file ids) as the signed-in user's (x-uid@x-cid: the
 *   report names no user) and answers its id and the day's version;
 * - getFSTokensOnCreate: for each file named, an upload token that is the address of the file server's upload;
 * - dealAttendRemind / getAwokeRole: keeps the reminder choice ("awokerole") of the device that sends it (its
 *   x-did header: the request names no user) and answers it; 0 (not reminded) before one is sent;
 * - getPermission: the permission ids an administrator gave the user ({@link #setPermission}), else none;
 * - getAttendTree: the company of the request (its x-cid header: the request has no body) as one department
 *   holding each of the stand-in's accounts (StartRoutes.ACCOUNTS) in that company, by user id and login name.
 */
public final class AttendanceRoutes implements StandInServer.Routes {
    private static final String BASE = "/attendance/attendance/v8/";
    private static final long DAY = 86400000L;

    private static final Map<String, JsonObject> RULES = new LinkedHashMap<>();
    private static final Map<String, JsonObject> SHIFTS = new LinkedHashMap<>();
    /** jid -> the check-ins it made, oldest first */
    private static final Map<String, List<JsonObject>> RECORDS = new LinkedHashMap<>();
    private static final Map<String, Integer> VERSIONS = new LinkedHashMap<>();
    /** jid -> the places it reported, as sent */
    private static final Map<String, List<JsonObject>> ARRIVALS = new LinkedHashMap<>();
    /** device id (x-did) -> the reminder choice it sent */
    private static final Map<String, Integer> REMINDERS = new LinkedHashMap<>();
    /** jid -> the permission ids an administrator gave the user ("301": attendance management) */
    private static final Map<String, String> PERMISSIONS = new LinkedHashMap<>();
    private static int nextId = 1;

    /** The permission ids of a user, as an administrator gives them (e.g. "301" to see the team's attendance). */
    public static synchronized void setPermission(String jid, String ids) {
        PERMISSIONS.put(jid, ids);
    }

    /** The rule of a user: its auto-locate interval (minutes) and one valid place (latitude, longitude, radius). */
    public static synchronized void setRule(String jid, String ruleId, int interval, double lat, double lng, double scope,
                                            String address) {
        JsonObject rule = new JsonObject();
        rule.addProperty("id", ruleId);
        rule.addProperty("name", ruleId);
        rule.addProperty("device_type", 7);
        JsonObject locate = new JsonObject();
        locate.addProperty("start_mode", 0);
        locate.addProperty("time_interval", interval);
        rule.add("auto_locate", locate);
        JsonObject place = new JsonObject();
        place.addProperty("lat", lat);
        place.addProperty("lng", lng);
        place.addProperty("valid_scope", scope);
        place.addProperty("address", address);
        JsonArray places = new JsonArray();
        places.add(place);
        rule.add("valid_location_points", places);
        RULES.put(jid, rule);
    }

    /** The shift of a user: one time section from signIn to signOut (ms after midnight) with flexible minutes. */
    public static synchronized void setShift(String jid, String shiftId, String name, long signIn, long signOut, int flex) {
        JsonObject shift = new JsonObject();
        shift.addProperty("shift_id", shiftId);
        shift.addProperty("shift_name", name);
        JsonObject section = new JsonObject();
        section.addProperty("time_section_id", shiftId + "-1");
        section.addProperty("sign_in_date", signIn);
        section.addProperty("sign_out_date", signOut);
        section.addProperty("flex_time", flex);
        JsonArray sections = new JsonArray();
        sections.add(section);
        shift.add("time_section", sections);
        SHIFTS.put(jid, shift);
    }

    /** The reminder choice a device sent earlier (0: not reminded, 2: reminded), as the server keeps it. */
    public static synchronized void setReminder(String device, int awokerole) {
        REMINDERS.put(String.valueOf(device), awokerole);
    }

    @Override
    public void register(StandInServer server) {
        server.route("POST " + BASE + "fetchConfig.json", AttendanceRoutes::fetchConfig);
        server.route("POST " + BASE + "fetchShiftSetting.json", AttendanceRoutes::fetchShiftSetting);
        server.route("POST " + BASE + "commitAttendanceRecord.json", AttendanceRoutes::commitRecord);
        server.route("POST " + BASE + "fetchUserAttendanceRecords.json", AttendanceRoutes::fetchRecords);
        server.route("POST " + BASE + "commitAppeal.json", AttendanceRoutes::commitAppeal);
        server.route("POST " + BASE + "reportLocation.json", AttendanceRoutes::reportLocation);
        server.route("POST " + BASE + "getFSTokensOnCreate.json", AttendanceRoutes::fileTokens);
        server.route("POST " + BASE + "reportArrive.json", AttendanceRoutes::reportArrive);
        server.route("POST " + BASE + "dealAttendRemind.json", AttendanceRoutes::dealAttendRemind);
        server.route("GET " + BASE + "getAwokeRole.json", AttendanceRoutes::getAwokeRole);
        server.route("POST " + BASE + "getPermission.json", AttendanceRoutes::getPermission);
        server.route("GET " + BASE + "getAttendTree.json", AttendanceRoutes::getAttendTree);
    }

    private static synchronized StandInServer.Reply getPermission(StandInServer.Request req) {
        JsonObject out = new JsonObject();
        out.addProperty("permission_ids", PERMISSIONS.getOrDefault(str(body(req), "jid"), ""));
        return answer(0, out);
    }

    /** The company's people: its one department (the tree's root) with the company's accounts as its users. */
    private static StandInServer.Reply getAttendTree(StandInServer.Request req) {
        String cid = req.header("x-cid");
        JsonObject company = new JsonObject();
        JsonArray people = new JsonArray();
        for (Map.Entry<String, String[]> account : StartRoutes.ACCOUNTS.entrySet()) {
            String[] held = account.getValue();
            for (int i = 1; i + 1 < held.length; i += 2) {
                String[] ids = held[i].split("@");
                if (ids[1].equals(cid)) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", Integer.parseInt(ids[0]));
                    user.addProperty("name", account.getKey());
                    user.addProperty("type", 0);
                    people.add(user);
                    company.addProperty("name", held[i + 1]);
                }
            }
        }
        if (people.size() == 0) {
            return answer(1, null);
        }
        company.addProperty("id", Integer.parseInt(cid));
        company.addProperty("type", 1);
        company.addProperty("isParent", true);
        company.add("children", people);
        JsonArray tree = new JsonArray();
        tree.add(company);
        JsonObject out = new JsonObject();
        out.add("data", tree);
        return answer(0, out);
    }

    private static synchronized StandInServer.Reply dealAttendRemind(StandInServer.Request req) {
        JsonObject in = body(req);
        if (!in.has("awokerole")) {
            return answer(1, null);
        }
        REMINDERS.put(String.valueOf(req.header("x-did")), in.get("awokerole").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("awokerole", REMINDERS.get(String.valueOf(req.header("x-did"))));
        return answer(0, out);
    }

    private static synchronized StandInServer.Reply getAwokeRole(StandInServer.Request req) {
        Integer role = REMINDERS.get(String.valueOf(req.header("x-did")));
        return answer(0, new com.google.gson.JsonPrimitive(role == null ? 0 : role));
    }

    private static synchronized StandInServer.Reply fetchConfig(StandInServer.Request req) {
        JsonObject in = body(req);
        JsonObject rule = RULES.get(str(in, "jid"));
        if (rule == null) {
            return answer(1, null);
        }
        JsonObject out = new JsonObject();
        out.addProperty("rule_version", String.valueOf(rule.hashCode()));
        out.addProperty("server_timestamp", System.currentTimeMillis());
        out.addProperty("device_identifier", str(in, "device_identifier"));
        out.add("config", rule);
        return answer(0, out);
    }

    private static synchronized StandInServer.Reply fetchShiftSetting(StandInServer.Request req) {
        JsonObject shift = SHIFTS.get(str(body(req), "jid"));
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        if (shift != null) {
            list.add(shift);
        }
        out.addProperty("attendance_shift_version", String.valueOf(list.hashCode()));
        out.add("attendance_shift_list", list);
        return answer(0, out);
    }

    private static synchronized StandInServer.Reply commitRecord(StandInServer.Request req) {
        JsonObject in = body(req);
        String jid = str(in, "jid");
        JsonObject shift = SHIFTS.get(jid);
        if (jid == null || shift == null) {
            return answer(1, null);
        }
        // the check's moment is when the server receives it, on the day of the section the app sends (time_stamp)
        long now = System.currentTimeMillis();
        long day = dayStart(in.has("time_stamp") ? in.get("time_stamp").getAsLong() : now);
        long stamp = day + now - dayStart(now);
        int action = in.has("action") ? in.get("action").getAsInt() : 1;
        JsonObject section = shift.getAsJsonArray("time_section").get(0).getAsJsonObject();
        long start = day + section.get("sign_in_date").getAsLong();
        long end = day + section.get("sign_out_date").getAsLong();
        long flex = section.get("flex_time").getAsLong() * 60000L;
        int type = action == 1 ? (stamp > start + flex ? 2 : 1) : (stamp < end ? 3 : 1);

        JsonObject record = new JsonObject();
        record.addProperty("record_id", "r" + nextId++);
        record.addProperty("action", action);
        record.addProperty("stamp", stamp);
        record.addProperty("day", day);
        record.addProperty("section_id", section.get("time_section_id").getAsString());
        record.addProperty("type", type);
        // a phone names itself by its device id, a computer by its address
        record.addProperty("device_type", str(in, "device_identifier") != null ? 2 : 1);
        record.addProperty("ip_address", str(in, "ip_address"));
        JsonObject address = in.has("address") && in.get("address").isJsonObject() ? in.getAsJsonObject("address") : null;
        record.addProperty("location_description", address != null ? str(address, "text") : null);
        JsonObject info = in.has("info") && in.get("info").isJsonObject() ? in.getAsJsonObject("info") : null;
        if (info != null) {
            JsonObject coordinate = new JsonObject();
            coordinate.addProperty("latitude", info.get("latitude").getAsDouble());
            coordinate.addProperty("longitude", info.get("longitude").getAsDouble());
            record.add("coordinate", coordinate);
        }
        RECORDS.computeIfAbsent(jid, j -> new ArrayList<>()).add(record);
        String key = jid + "/" + day;
        int before = VERSIONS.getOrDefault(key, 0);
        VERSIONS.put(key, before + 1);

        JsonObject out = new JsonObject();
        out.addProperty("attendance_record_id", record.get("record_id").getAsString());
        out.addProperty("attendance_date", day);
        JsonArray types = new JsonArray();
        types.add(type);
        out.add("attendance_type", types);
        out.addProperty("attendance_time_section_id", section.get("time_section_id").getAsString());
        out.addProperty("attendance_version_latest", String.valueOf(before + 1));
        out.addProperty("attendance_version_before", String.valueOf(before));
        out.addProperty("update_enabled", true);
        return answer(0, out);
    }

    private static synchronized StandInServer.Reply fetchRecords(StandInServer.Request req) {
        JsonObject in = body(req);
        String jid = str(in, "jid");
        long day = dayStart(in.has("date") ? in.get("date").getAsLong() : System.currentTimeMillis());
        JsonObject shift = SHIFTS.get(jid);
        JsonObject out = new JsonObject();
        out.addProperty("jid", jid);
        out.addProperty("date", day);
        out.addProperty("attendance_id", jid + "/" + day);
        out.addProperty("record_version", String.valueOf(VERSIONS.getOrDefault(jid + "/" + day, 0)));
        JsonArray shifts = new JsonArray();
        if (shift != null) {
            JsonObject section = shift.getAsJsonArray("time_section").get(0).getAsJsonObject();
            JsonObject sectionRecord = new JsonObject();
            sectionRecord.addProperty("section_id", section.get("time_section_id").getAsString());
            sectionRecord.addProperty("start_date", day + section.get("sign_in_date").getAsLong());
            sectionRecord.addProperty("end_date", day + section.get("sign_out_date").getAsLong());
            sectionRecord.addProperty("flex_date", section.get("flex_time").getAsInt());
            for (JsonObject record : RECORDS.getOrDefault(jid, new ArrayList<>())) {
                if (record.get("day").getAsLong() != day) {
                    continue;
                }
                boolean signIn = record.get("action").getAsInt() == 1;
                // The first sign-in and the last sign-out of the day count.
                if (signIn && sectionRecord.has("sign_in_info")) {
                    continue;
                }
                sectionRecord.add(signIn ? "sign_in_info" : "sign_out_info", signRecord(record));
                sectionRecord.addProperty(signIn ? "sign_in_status" : "sign_out_status", record.get("type").getAsInt());
            }
            JsonArray sections = new JsonArray();
            sections.add(sectionRecord);
            JsonObject shiftRecord = new JsonObject();
            shiftRecord.addProperty("shift_id", shift.get("shift_id").getAsString());
            shiftRecord.addProperty("shift_name", shift.get("shift_name").getAsString());
            shiftRecord.add("time_section_records", sections);
            shifts.add(shiftRecord);
        }
        out.add("attendance_record", shifts);
        JsonArray places = new JsonArray();
        for (JsonObject sent : ARRIVALS.getOrDefault(String.valueOf(jid), new ArrayList<>())) {
            JsonObject info = sent.has("info") && sent.get("info").isJsonObject() ? sent.getAsJsonObject("info") : new JsonObject();
            if (dayStart(sent.get("stamp").getAsLong()) != day) {
                continue;
            }
            JsonObject place = new JsonObject();
            place.add("location_id", sent.get("location_id"));
            place.add("action", sent.get("action"));
            place.add("stamp", sent.get("stamp"));
            place.add("remark", sent.get("remark"));
            place.add("image_list", sent.get("image_list"));
            place.add("location_description", sent.has("address") && sent.get("address").isJsonObject()
                    ? sent.getAsJsonObject("address").get("text") : null);
            if (info.has("latitude")) {
                JsonObject coordinate = new JsonObject();
                coordinate.add("latitude", info.get("latitude"));
                coordinate.add("longitude", info.get("longitude"));
                place.add("coordinate", coordinate);
            }
            places.add(place);
        }
        out.add("location_report_list", places);
        return answer(0, out);
    }

    private static JsonObject signRecord(JsonObject record) {
        JsonObject sign = new JsonObject();
        sign.addProperty("record_id", record.get("record_id").getAsString());
        sign.addProperty("stamp", record.get("stamp").getAsLong());
        JsonArray types = new JsonArray();
        types.add(record.get("type").getAsInt());
        sign.add("attendance_type", types);
        sign.add("location_description", record.get("location_description"));
        sign.add("device_type", record.get("device_type"));
        sign.add("ip_address", record.get("ip_address"));
        if (record.has("coordinate")) {
            sign.add("coordinate", record.get("coordinate"));
        }
        if (record.has("appeal")) {
            JsonObject abnormal = new JsonObject();
            abnormal.addProperty("abnormal_type", record.get("type").getAsInt());
            abnormal.add("abnormal_appeal", record.get("appeal"));
            sign.add("abnormal", abnormal);
        }
        return sign;
    }

    private static synchronized StandInServer.Reply commitAppeal(StandInServer.Request req) {
        JsonObject in = body(req);
        String jid = str(in, "jid");
        String recordId = str(in, "attendance_record_id");
        for (JsonObject record : RECORDS.getOrDefault(jid, new ArrayList<>())) {
            if (record.get("record_id").getAsString().equals(recordId)) {
                record.addProperty("appeal", str(in, "text"));
                String key = jid + "/" + record.get("day").getAsLong();
                int before = VERSIONS.getOrDefault(key, 0);
                VERSIONS.put(key, before + 1);
                JsonObject out = new JsonObject();
                out.addProperty("attendance_record_id", recordId);
                out.addProperty("attendance_version_latest", String.valueOf(before + 1));
                out.addProperty("attendance_version_before", String.valueOf(before));
                return answer(0, out);
            }
        }
        return answer(2, null);
    }

    private static StandInServer.Reply reportLocation(StandInServer.Request req) {
        JsonObject in = body(req);
        JsonObject out = new JsonObject();
        out.addProperty("action", in.has("action") ? in.get("action").getAsInt() : 0);
        out.addProperty("server_time", System.currentTimeMillis());
        return answer(0, out);
    }

    /** A place reported (with its remark and photos' file ids): kept as the user's, the day's version grows. */
    private static synchronized StandInServer.Reply reportArrive(StandInServer.Request req) {
        JsonObject in = body(req);
        // the report names no user: the one signed in (the x-uid and x-cid headers)
        String jid = req.header("x-uid") + "@" + req.header("x-cid");
        JsonObject info = in.has("info") && in.get("info").isJsonObject() ? in.getAsJsonObject("info") : null;
        long stamp = info != null && info.has("timestamp") && info.get("timestamp").getAsLong() > 0
                ? info.get("timestamp").getAsLong() : System.currentTimeMillis();
        long day = dayStart(stamp);
        in.addProperty("location_id", "l" + nextId++);
        in.addProperty("stamp", stamp);
        ARRIVALS.computeIfAbsent(jid, j -> new ArrayList<>()).add(in);
        String key = jid + "/" + day;
        int before = VERSIONS.getOrDefault(key, 0);
        VERSIONS.put(key, before + 1);
        JsonObject out = new JsonObject();
        out.addProperty("location_id", in.get("location_id").getAsString());
        out.addProperty("attendance_date", day);
        out.addProperty("attendance_version_latest", String.valueOf(before + 1));
        out.addProperty("attendance_version_before", String.valueOf(before));
        return answer(0, out);
    }

    /** One upload token a file named: the file server's upload address on this server (ApiRoutes' /fs/upload). */
    private static StandInServer.Reply fileTokens(StandInServer.Request req) {
        JsonObject in = body(req);
        JsonArray tokens = new JsonArray();
        if (in.has("files") && in.get("files").isJsonArray()) {
            for (JsonElement f : in.getAsJsonArray("files")) {
                JsonObject token = new JsonObject();
                String name = str(f.getAsJsonObject(), "filename");
                token.addProperty("filename", name);
                token.addProperty("token", "http://" + req.header("Host") + "/fs/upload?name=" + name);
                tokens.add(token);
            }
        }
        return answer(tokens.size() > 0 ? 0 : 1, tokens);
    }

    private static long dayStart(long stamp) {
        long offset = TimeZone.getDefault().getOffset(stamp);
        return (stamp + offset) / DAY * DAY - offset;
    }

    private static JsonObject body(StandInServer.Request req) {
        String text = req.bodyText();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static StandInServer.Reply answer(int code, JsonElement value) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        if (value != null) {
            out.add("value", value);
        }
        return StandInServer.Reply.json(out.toString());
    }
}
