package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN routes: the network disk's management calls (disks, folders, search, details, preview,
 * delete, validate, upload registration, download addresses) under the management site /mgt/, the gateway's download
 * addresses of fsids (mobile.attach.download), and its file server under /serv/ (upload
 * in blocks with the stored offset, md5, ranged download). The disk holds what it is sent: disks made by
 * {@link #addDisk}, files that uploads register; every answer is computed from that. Errors are JSON with
 * "error_code" (1004 unknown id, 1003 name taken, 1001 unknown upload token, 1010 upload size mismatch); a validate
 * answers the id of the folder's file of that name (empty when there is none).
 * A disk's rights: "right" is the user's letter on the disk (the protocol's E edit, P principal, W write only, R
 * read only); "rights" are the digits that the screens test (prilaria's FileFlagChecker: 1 preview, 2 upload,
 * 3 download, 4 delete, 7 every right), computed from the letter. A folder's page and a search hit carry the rights
 * of their disk.
 */
public final class NetdiskRoutes implements StandInServer.Routes {

    /** A disk, folder or file. */
    static final class Node {
        String id, type, name, parent, fsid, creator = "standin@disk", creatorName = "stand-in", right = "E";
        long created, updated, size, version;
    }

    /** Bytes stored on the file server by fsid. */
    static final class Stored {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long size;
    }

    private static NetdiskRoutes instance;
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final Map<String, Stored> files = new LinkedHashMap<>();
    private final Map<String, String> uploadTokens = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final AtomicLong versions = new AtomicLong(1);
    private String base = "";
    private volatile java.util.concurrent.CountDownLatch hold;
    private volatile String heldAction;

    public NetdiskRoutes() {
        instance = this;
    }

    /** These routes on the running stand-in (started when needed). */
    public static NetdiskRoutes get() {
        StandInServer.start();
        return instance;
    }

    @Override
    public void register(StandInServer server) {
        base = server.baseUrl();
        // the disk's calls go to the management site (the URL settings' "mgtdefault", which the management login's
        // URL settings give)
        server.route("POST /mgt/api/disk/*", this::disk);
        server.route("POST /mgt/api/v1/common/*", this::disk);
        server.route("/serv/*", r -> {
            java.util.concurrent.CountDownLatch h = hold;
            if (h != null && heldAction.equals(r.query.get("action"))) h.await(20, java.util.concurrent.TimeUnit.SECONDS);
            return fileServer(r);
        });
        server.route("GET /preview/*", this::preview);
        ApiRoutes.get().gatewayApis.put("mobile.attach.download", (r, user) -> downloadAddresses(r));
    }

    // the gateway's download addresses of fsids ([{"fsids": [...]}]): those the file server holds, else code 1004
    private synchronized StandInServer.Reply downloadAddresses(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        JsonObject value = new JsonObject();
        for (JsonElement fsid : JsonParser.parseString(r.form().get("reqData")).getAsJsonArray().get(0)
                .getAsJsonObject().getAsJsonArray("fsids")) {
            if (!files.containsKey(fsid.getAsString())) {
                value.addProperty("code", 1004);
                value.addProperty("msg", "no such fsid");
            }
            JsonObject address = new JsonObject();
            address.addProperty("fsid", fsid.getAsString());
            address.addProperty("downloadUrl", base + "serv/" + fsid.getAsString() + "?action=download");
            address.addProperty("md5Url", base + "serv/" + fsid.getAsString() + "?action=md5");
            list.add(address);
        }
        if (!value.has("code")) value.addProperty("code", 0);
        value.add("downloads", list);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("value", value);
        return StandInServer.Reply.json(out.toString());
    }

    /**
     * Holds the file server's answers to this action ("download", "upload") until {@link #release} (a test stops a
     * transfer midway).
     */
    public void hold(String action) {
        heldAction = action;
        hold = new java.util.concurrent.CountDownLatch(1);
    }

    public void release() {
        java.util.concurrent.CountDownLatch h = hold;
        hold = null;
        if (h != null) h.countDown();
    }

    /** The base address of the disk's management calls ("mgtdefault" of the MGT URL settings). */
    public String diskUrl() {
        return base + "mgt/";
    }

    /** Makes a disk (a test's own call: disks are made on the web) on which the user edits. */
    public synchronized String addDisk(String name) {
        return addDisk(name, "E");
    }

    /** Makes a disk on which the user has this right (E, P, W or R). */
    public synchronized String addDisk(String name, String right) {
        Node disk = add("cabinet", name, null, null, 0);
        disk.right = right;
        return disk.id;
    }

    /** The disk that holds the node (the node itself for a disk). */
    private Node diskOf(Node n) {
        while (n != null && n.parent != null) n = nodes.get(n.parent);
        return n;
    }

    /** The rights' digits of a right letter: P every right, E preview/upload/download, W upload, R preview/download. */
    private static String rights(String right) {
        switch (right) {
            case "P": return "7";
            case "E": return "123";
            case "W": return "2";
            default: return "13";
        }
    }

    /** Makes a folder in a disk or folder (a test's own call: folders are made on the web). */
    public synchronized String addFolder(String parent, String name) {
        return add("folder", name, parent, null, 0).id;
    }

    /** Puts a file with these bytes into a disk or folder, as a finished upload does. */
    public synchronized String addFile(String parent, String name, byte[] content) {
        String fsid = "fs" + ids.incrementAndGet();
        Stored s = new Stored();
        s.bytes.write(content, 0, content.length);
        s.size = content.length;
        files.put(fsid, s);
        return add("file", name, parent, fsid, content.length).id;
    }

    /**
     * A place on the file server for an upload that another server hands out (the chat's create-task): a new fsid
     * whose upload ticket is the token; returns the fsid.
     */
    public synchronized String newUpload(String token) {
        String fsid = "fs" + ids.incrementAndGet();
        files.put(fsid, new Stored());
        uploadTokens.put(token, fsid);
        return fsid;
    }

    /** The fsid of a file on the disk (a web page's attachment names it), null when there is none. */
    public synchronized String fsid(String fileId) {
        Node n = nodes.get(fileId);
        return n == null ? null : n.fsid;
    }

    /** The bytes the file server holds under fsid, null when it has no such file. */
    public synchronized byte[] stored(String fsid) {
        Stored s = files.get(fsid);
        return s == null ? null : s.bytes.toByteArray();
    }

    /** The bytes of a file on the disk, null when it has none. */
    public synchronized byte[] content(String fileId) {
        Node n = nodes.get(fileId);
        Stored s = n == null || n.fsid == null ? null : files.get(n.fsid);
        return s == null ? null : s.bytes.toByteArray();
    }

    /** The id of the disk or folder that holds the node, null when there is none. */
    public synchronized String parent(String id) {
        Node n = nodes.get(id);
        return n == null ? null : n.parent;
    }

    /** The disk's files and folders named so. */
    public synchronized List<String> find(String name) {
        List<String> out = new ArrayList<>();
        for (Node n : nodes.values()) {
            if (n.name.equals(name)) out.add(n.id);
        }
        return out;
    }

    private Node add(String type, String name, String parent, String fsid, long size) {
        Node n = new Node();
        n.id = String.valueOf(ids.incrementAndGet());
        n.type = type;
        n.name = name;
        n.parent = parent;
        n.fsid = fsid;
        n.size = size;
        n.created = n.updated = System.currentTimeMillis();
        n.version = versions.incrementAndGet();
        nodes.put(n.id, n);
        return n;
    }

    private static StandInServer.Reply error(int code, String text) {
        JsonObject out = new JsonObject();
        out.addProperty("error_code", String.valueOf(code));
        out.addProperty("error", text);
        return StandInServer.Reply.json(out.toString());
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private JsonObject user(Node n) {
        JsonObject u = new JsonObject();
        u.addProperty("jid", n.creator);
        u.addProperty("name", n.creatorName);
        return u;
    }

    private List<Node> children(String parent) {
        List<Node> out = new ArrayList<>();
        for (Node n : nodes.values()) {
            if (parent.equals(n.parent)) out.add(n);
        }
        return out;
    }

    private synchronized StandInServer.Reply disk(StandInServer.Request r) throws Exception {
        String call = r.path.substring("/mgt/".length());
        JsonObject in = r.body.length == 0 ? new JsonObject() : JsonParser.parseString(r.bodyText()).getAsJsonObject();
        JsonObject out = new JsonObject();
        switch (call) {
            case "api/disk/v1/disk/listpage.mjson": {
                JsonArray disks = new JsonArray();
                long version = 0;
                for (Node n : nodes.values()) {
                    if (!"cabinet".equals(n.type)) continue;
                    version = Math.max(version, n.version);
                    JsonObject d = new JsonObject();
                    d.addProperty("id", n.id);
                    d.addProperty("id_type", n.type);
                    d.addProperty("name", n.name);
                    d.addProperty("desc", "");
                    d.addProperty("sort", disks.size());
                    d.addProperty("create_time", n.created);
                    d.addProperty("update_time", n.updated);
                    d.addProperty("version", n.version);
                    d.addProperty("right", n.right);
                    d.addProperty("rights", rights(n.right));
                    d.add("create_user", user(n));
                    disks.add(d);
                }
                out.addProperty("page_size", disks.size());
                out.addProperty("total", disks.size());
                out.addProperty("version", version);
                out.add("disks", disks);
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/folder/listpage.mjson": {
                Node parent = nodes.get(str(in, "id"));
                if (parent == null) return error(1004, "no such folder");
                JsonArray list = new JsonArray();
                for (Node n : children(parent.id)) {
                    list.add(folderFile(n));
                }
                out.addProperty("page_no", num(in, "page_no"));
                out.addProperty("page_size", list.size());
                out.addProperty("total", list.size());
                out.addProperty("version", parent.version);
                out.addProperty("disk_right", diskOf(parent).right);
                out.addProperty("disk_rights", rights(diskOf(parent).right));
                out.add("files", list);
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/folder/listall.mjson": {
                Node parent = nodes.get(str(in, "id"));
                if (parent == null) return error(1004, "no such folder");
                JsonArray folders = new JsonArray();
                for (Node n : children(parent.id)) {
                    if ("file".equals(n.type)) continue;
                    JsonObject f = new JsonObject();
                    f.addProperty("id", n.id);
                    f.addProperty("id_type", n.type);
                    f.addProperty("name", n.name);
                    f.addProperty("version", n.version);
                    folders.add(f);
                }
                out.add("folders", folders);
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/disk/info.mjson": {
                Node n = nodes.get(str(in, "id"));
                if (n == null) return error(1004, "no such disk");
                long size = 0, count = 0, folders = 0;
                for (Node c : children(n.id)) {
                    size += c.size;
                    if ("file".equals(c.type)) count++;
                    else folders++;
                }
                out.addProperty("id", n.id);
                out.addProperty("id_type", n.type);
                out.add("create_user", user(n));
                out.addProperty("name", n.name);
                out.addProperty("desc", "");
                out.addProperty("space", size);
                out.addProperty("file_size", count);
                out.addProperty("folder_size", folders);
                out.addProperty("sort", 0);
                out.addProperty("create_time", n.created);
                out.addProperty("update_time", n.updated);
                // The creator is the disk's principal; the other permission lists start empty.
                JsonArray principal = new JsonArray();
                principal.add(user(n));
                out.add("principal_users", principal);
                for (String list : new String[] {"read_users", "write_users", "preview_users", "upload_users",
                        "download_users", "delete_users", "link_users", "edit_users", "responsible_users"}) {
                    out.add(list, new JsonArray());
                }
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/folder/detail.mjson": {
                Node n = nodes.get(str(in, "id"));
                if (n == null) return error(1004, "no such folder");
                return StandInServer.Reply.json(folderFile(n).toString());
            }
            case "api/disk/v1/file/validate.mjson": {
                // The id of the folder's file of that name, empty when it has none.
                String parent = str(in, "parent_id");
                if (!nodes.containsKey(parent)) return error(1004, "no such folder");
                String same = "";
                for (Node n : children(parent)) {
                    if (n.name.equals(str(in, "file_name"))) same = n.id;
                }
                out.addProperty("id", same);
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/file/batchdelete.mjson": {
                JsonArray done = new JsonArray();
                for (JsonElement e : in.getAsJsonArray("ids")) {
                    if (nodes.remove(e.getAsString()) != null) done.add(e.getAsString());
                }
                out.add("ids", done);
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/file/search.mjson": {
                String key = str(in, "key") == null ? "" : str(in, "key").toLowerCase();
                int from = str(in, "from") == null ? 0 : Integer.parseInt(str(in, "from"));
                long pageSize = num(in, "page_size") <= 0 ? 20 : num(in, "page_size");
                List<Node> hits = new ArrayList<>();
                for (Node n : nodes.values()) {
                    if ("file".equals(n.type) && n.name.toLowerCase().contains(key)) hits.add(n);
                }
                JsonArray list = new JsonArray();
                for (int i = from; i < hits.size() && list.size() < pageSize; i++) {
                    Node n = hits.get(i);
                    JsonObject f = new JsonObject();
                    f.addProperty("id", n.id);
                    Node disk = diskOf(n);
                    f.addProperty("right", disk == null ? "R" : disk.right);
                    f.addProperty("rights", rights(disk == null ? "R" : disk.right));
                    f.addProperty("version", n.version);
                    f.addProperty("filename", n.name);
                    f.addProperty("size", n.size);
                    f.addProperty("jid", n.creator);
                    f.addProperty("create_username", n.creatorName);
                    f.addProperty("create_time", n.created);
                    f.addProperty("type", extension(n.name));
                    JsonArray paths = new JsonArray();
                    Node p = nodes.get(n.parent);
                    if (p != null) {
                        JsonObject path = new JsonObject();
                        path.addProperty("id", p.id);
                        path.addProperty("id_type", p.type);
                        path.addProperty("name", p.name);
                        path.addProperty("version", p.version);
                        paths.add(path);
                    }
                    f.add("paths", paths);
                    list.add(f);
                }
                out.addProperty("total", hits.size());
                out.addProperty("next_start", from + list.size());
                out.add("files", list);
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/file/previewurl.mjson": {
                Node n = nodes.get(str(in, "id"));
                if (n == null || !"file".equals(n.type)) return error(1004, "no such file");
                // the page of the file's version; the app appends its token, uid and cid to the query
                out.addProperty("url", base + "preview/" + n.id + "?version=" + n.version);
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/file/token.mjson": {
                String fsid = str(in, "fsid");
                if (fsid == null || fsid.isEmpty() || !files.containsKey(fsid)) {
                    fsid = "fs" + ids.incrementAndGet();
                    files.put(fsid, new Stored());
                }
                String token = "up" + ids.incrementAndGet();
                uploadTokens.put(token, fsid);
                out.addProperty("token", token);
                out.addProperty("fsid", fsid);
                out.addProperty("upload_url", base + "serv/" + fsid + "?action=upload");
                out.addProperty("query_url", base + "serv/" + fsid + "?action=querytask");
                return StandInServer.Reply.json(out.toString());
            }
            case "api/disk/v1/folder/uploadfile.mjson": {
                Node parent = nodes.get(str(in, "target_id"));
                Stored s = files.get(str(in, "fsid"));
                if (parent == null) return error(1004, "no such folder");
                if (s == null || s.bytes.size() != num(in, "file_size")) return error(1010, "file not uploaded");
                Node same = null;
                for (Node c : children(parent.id)) {
                    if (c.name.equals(str(in, "name"))) same = c;
                }
                if (same != null && !in.get("force_replace").getAsBoolean()) return error(1003, "name taken");
                if (same != null) nodes.remove(same.id);
                Node n = add("file", str(in, "name"), parent.id, str(in, "fsid"), s.bytes.size());
                parent.updated = n.created;
                parent.version = versions.incrementAndGet();
                out.addProperty("id", n.id);
                out.addProperty("type", "file");
                out.addProperty("name", n.name);
                out.addProperty("update_time", String.valueOf(n.updated));
                out.addProperty("space", String.valueOf(n.size));
                out.addProperty("create_time", String.valueOf(n.created));
                out.addProperty("version", String.valueOf(n.version));
                out.add("create_user", user(n));
                return StandInServer.Reply.json(out.toString());
            }
            case "api/v1/common/getdownlaodurl.mjson": {
                Node n = nodes.get(str(in, "id"));
                if (n == null || n.fsid == null) return error(1004, "no such file");
                out.addProperty("down_url", base + "serv/" + n.fsid + "?action=download");
                out.addProperty("md5_url", base + "serv/" + n.fsid + "?action=md5");
                return StandInServer.Reply.json(out.toString());
            }
            default:
                return StandInServer.Reply.status(404, "no disk call " + call);
        }
    }

    private JsonObject folderFile(Node n) {
        JsonObject f = new JsonObject();
        f.addProperty("id", n.id);
        f.addProperty("id_type", n.type);
        f.addProperty("file", "file".equals(n.type));
        f.addProperty("type", "file".equals(n.type) ? extension(n.name) : n.type);
        f.addProperty("name", n.name);
        f.add("create_user", user(n));
        f.addProperty("version", n.version);
        f.addProperty("create_time", n.created);
        f.addProperty("update_time", n.updated);
        f.addProperty("space", n.size);
        int folders = 0;
        for (Node c : children(n.id)) {
            if (!"file".equals(c.type)) folders++;
        }
        f.addProperty("folder_size", folders);
        f.addProperty("file_size", children(n.id).size() - folders);
        f.addProperty("folder_version", n.version);
        return f;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    // /serv/<fsid>?action=querytask|upload|md5|download
    private synchronized StandInServer.Reply fileServer(StandInServer.Request r) throws Exception {
        String fsid = r.path.substring("/serv/".length());
        Stored s = files.get(fsid);
        String action = r.query.get("action");
        if (s == null) return error(1004, "no such fsid");
        JsonObject out = new JsonObject();
        out.addProperty("fsid", fsid);
        if ("querytask".equals(action) || "upload".equals(action)) {
            String token = r.query.get("token");
            if (token == null || !fsid.equals(uploadTokens.get(token))) return error(1001, "upload token unknown");
            if (r.query.get("size") != null) s.size = Long.parseLong(r.query.get("size"));
            if ("upload".equals(action)) {
                byte[] part = filePart(r.body);
                if (s.bytes.size() + part.length > s.size) return error(1010, "more bytes than the file's size");
                s.bytes.write(part, 0, part.length);
            } else {
                out.addProperty("offset", String.valueOf(s.bytes.size()));
            }
            out.addProperty("result", s.bytes.size() == s.size ? "complete" : "continue");
            return StandInServer.Reply.json(out.toString());
        }
        byte[] all = s.bytes.toByteArray();
        if ("md5".equals(action)) {
            out.addProperty("md5", md5(all));
            return StandInServer.Reply.json(out.toString());
        }
        long start = 0, end = all.length - 1;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            start = Long.parseLong(se[0]);
            if (se.length > 1 && !se[1].isEmpty()) end = Math.min(Long.parseLong(se[1]), all.length - 1);
        }
        if (start > end) return StandInServer.Reply.status(416, "range past the end");
        byte[] slice = java.util.Arrays.copyOfRange(all, (int) start, (int) end + 1);
        return new StandInServer.Reply(206, slice, "application/octet-stream")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + all.length)
                .header("md5", md5(all));
    }

    private synchronized StandInServer.Reply preview(StandInServer.Request r) {
        Node n = nodes.get(r.path.substring("/preview/".length()));
        if (n == null) return StandInServer.Reply.status(404, "no such file");
        return new StandInServer.Reply(200, ("<html><body><h1>" + n.name + "</h1><p>" + n.size + " bytes</p></body></html>")
                .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The bytes of the multipart body's file part (between the part's blank line and the closing boundary). */
    public static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("\r\n\r\n");
        int tail = text.lastIndexOf("\r\n----");
        if (head < 0 || tail < head) return body;
        return java.util.Arrays.copyOfRange(body, head + 4, tail);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
