package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat's file server: a chat file's task is created on the chat server (XmppStandIn, eicms:ft create-task),
 * which gives the task an id (sid), the file a place on the file server (fsid: the netdisk's file server,
 * NetdiskRoutes /serv/FSID, reached by https:// at {@link StandInServer#httpsHost()}), its upload ticket (token) and
 * that host; the bytes go there (querytask, then upload in blocks); the sender commits the task by its sid
 * (commit-formal), which the IM server accepts when the file server holds the whole file. An empty file's task is
 * refused (not-allowed).
 */
public final class ImRoutes implements StandInServer.Routes {

    /**
     * A chat file's task as it was created: who sent it, in which form (chat, muc, group) to whom (the peer, the room,
     * or the group: its receiver's gid),
     * its id in the chat (the form's imgid), name, size and hash; committed once the sender said it is done.
     */
    public static final class ChatFile {
        public final String sid, fsid, token, sender, form, to, name, hash;
        public String imageId;
        public volatile boolean committed;
        public final long size;

        ChatFile(String sid, String fsid, String token, String sender, String form, String to, String name, long size,
                String hash) {
            this.sid = sid;
            this.fsid = fsid;
            this.token = token;
            this.sender = sender;
            this.form = form;
            this.to = to;
            this.name = name;
            this.size = size;
            this.hash = hash;
        }

        /** The bytes the file server holds so far. */
        public byte[] held() {
            byte[] b = NetdiskRoutes.get().stored(fsid);
            return b == null ? new byte[0] : b;
        }
    }

    /** The chat files' tasks, by sid. */
    public static final Map<String, ChatFile> FILES = new ConcurrentHashMap<>();

    private static final AtomicInteger IDS = new AtomicInteger(500);

    /** The task of the file named name (the last created), null when none. */
    public static ChatFile byName(String name) {
        ChatFile found = null;
        for (ChatFile f : FILES.values()) {
            if (f.name.equals(name) && (found == null || Integer.parseInt(f.sid) > Integer.parseInt(found.sid))) {
                found = f;
            }
        }
        return found;
    }

    /**
     * The create-task's answer (the chat server stand-in's): the task's sid, the file's fsid, a ticket made from the file's hash
     * and size, and the file server's host; null when the task is refused (an empty file).
     */
    static String createTask(XmppStandIn.Stanza query, String from) {
        XmppStandIn.Stanza file = query.find("file");
        XmppStandIn.Stanza form = query.find("form");
        XmppStandIn.Stanza receiver = query.find("receiver");
        long size = file == null ? 0 : Long.parseLong(file.attr("size") == null ? "0" : file.attr("size").trim());
        if (size <= 0) {
            return null;
        }
        String sid = String.valueOf(IDS.incrementAndGet());
        String token = Integer.toHexString((file.attr("hash") + "/" + size).hashCode()) + sid;
        String fsid = NetdiskRoutes.get().newUpload(token);
        String to = form == null ? "" : "muc".equals(form.text) ? form.attr("roomid")
                : "group".equals(form.text) && receiver != null && receiver.find("gid") != null ? receiver.find("gid").text
                : receiver == null || receiver.find("users") == null ? "" : receiver.find("users").text;
        ChatFile task = new ChatFile(sid, fsid, token, from == null ? "" : from.replaceAll("/.*", ""),
                form == null ? "" : form.text, to, file.attr("name"), size, file.attr("hash"));
        task.imageId = form == null ? null : form.attr("imgid");
        FILES.put(sid, task);
        return "<sid>" + sid + "</sid><fsid>" + fsid + "</fsid><token>" + token + "</token><host>"
                + StandInServer.start().httpsHost() + "</host>";
    }

    /** The commit-formal of the task sid: false when there is no such task or its file is not whole yet. */
    static boolean commit(String sid) {
        ChatFile task = sid == null ? null : FILES.get(sid);
        if (task == null || task.held().length != task.size) {
            return false;
        }
        task.committed = true;
        return true;
    }

    /**
     * A chat file that the peer sender sent to the user to (a test's own call: the peer's client does so): its task
     * made as a create-task makes it (form chat, a new image id), its bytes uploaded to the file server as a client
     * uploads them (one block to /serv/FSID?action=upload) and the task committed; returns the task.
     */
    public static ChatFile sentBy(String sender, String to, String name, byte[] bytes) throws Exception {
        String sid = String.valueOf(IDS.incrementAndGet());
        String hash = NetdiskRoutes.md5(bytes);
        String token = Integer.toHexString((hash + "/" + bytes.length).hashCode()) + sid;
        ChatFile task = new ChatFile(sid, NetdiskRoutes.get().newUpload(token), token, sender, "chat", to, name,
                bytes.length, hash);
        task.imageId = "img" + sid;
        FILES.put(sid, task);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandInServer.start().baseUrl()
                + "serv/" + task.fsid + "?action=upload&token=" + token + "&size=" + bytes.length).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=--b");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(("----b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n----b--\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
        if (!commit(sid)) {
            throw new IllegalStateException("the file server did not take " + name);
        }
        return task;
    }

    /**
     * A single chat's committed file (task sid) as its peer is given it: a message to the peer, "/fu:<sid>/" with the
     * file's sid, name and size (x eicms:ft); null when the task is no committed single chat's.
     */
    static XmppStandIn.Stanza file(String sid) {
        ChatFile f = committedChatFile(sid);
        if (f == null) {
            return null;
        }
        XmppStandIn.Stanza m = new XmppStandIn.Stanza("message"), body = new XmppStandIn.Stanza("body"),
                x = new XmppStandIn.Stanza("x"), file = new XmppStandIn.Stanza("file");
        m.attrs.put("from", f.sender);
        m.attrs.put("to", f.to);
        m.attrs.put("type", "chat");
        body.text = "/fu:" + f.sid + "/";
        x.attrs.put("xmlns", "eicms:ft");
        file.attrs.put("sid", f.sid);
        file.attrs.put("name", f.name);
        file.attrs.put("size", String.valueOf(f.size));
        x.children.add(file);
        m.children.add(body);
        m.children.add(x);
        return m;
    }

    /**
     * The get-token's answer (the chat server stand-in's): the committed single chat's file of that sid, sent to or by
     * the one who asks, with its place on the file server (sid, fsid, token, host); null when there is no such file.
     */
    static String fileToken(String sid, String from) {
        ChatFile f = committedChatFile(sid);
        String asker = from == null ? "" : from.replaceAll("/.*", "");
        if (f == null || !f.to.equals(asker) && !f.sender.equals(asker)) {
            return null;
        }
        return "<sid>" + f.sid + "</sid><fsid>" + f.fsid + "</fsid><token>" + f.token + "</token><host>"
                + StandInServer.start().httpsHost() + "</host>";
    }

    /** The committed single chat's file of that task sid, or null. */
    private static ChatFile committedChatFile(String sid) {
        ChatFile f = sid == null ? null : FILES.get(sid);
        return f != null && f.committed && "chat".equals(f.form) ? f : null;
    }

    /**
     * The download_img_file's answer (the chat server stand-in's): the committed file of the image id asked for, sent in the
     * chat between the one who asks and the form's peer (its jid, or its name in the asker's domain) or in the form's
     * room, with its place on the file server
     * (fsid, token, host); null when there is no such file.
     */
    static String downloadImage(XmppStandIn.Stanza query, String from) {
        XmppStandIn.Stanza form = query.find("form");
        String asker = from == null ? "" : from.replaceAll("/.*", "");
        String peer = form == null ? "" : form.text.replaceAll("/.*", "");
        if (!peer.contains("@") && !"muc".equals(form == null ? null : form.attr("type"))) {
            // the chat's peer by its name alone (its domain the asker's)
            peer = peer + asker.substring(asker.indexOf('@'));
        }
        for (ChatFile f : FILES.values()) {
            boolean inChat = form != null && "muc".equals(form.attr("type")) ? f.to.equals(peer)
                    : f.sender.equals(peer) && f.to.equals(asker) || f.sender.equals(asker) && f.to.equals(peer);
            if (f.committed && inChat && f.imageId != null && f.imageId.equals(query.text("imgid"))) {
                return "<action type='download_img_file'/><sender name=''>" + f.sender + "</sender><file name='" + f.name
                        + "' type='' size='" + f.size + "' hash='" + f.hash + "' imgid='" + f.imageId + "'/><sid>" + f.sid
                        + "</sid><fsid>" + f.fsid + "</fsid><token>" + f.token + "</token><host>"
                        + StandInServer.start().httpsHost() + "</host>";
            }
        }
        return null;
    }

    /**
     * A picture sent in a single chat as its receiver's client reads it (x eicms:thumb_msg): its type (by its name's
     * extension), image id and a thumbnail (the held picture scaled into 120 px, as JPEG; none when it can't be read);
     * null when no committed file of that image id went from sender to peer.
     */
    static XmppStandIn.Stanza picture(String sender, String peer, String imageId) {
        for (ChatFile f : FILES.values()) {
            if (f.committed && f.sender.equals(sender) && f.to.equals(peer) && imageId != null && imageId.equals(f.imageId)) {
                String thumbnail = "";
                try {
                    java.awt.image.BufferedImage held = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(f.held()));
                    if (held != null) {
                        double scale = Math.min(1, 120.0 / Math.max(held.getWidth(), held.getHeight()));
                        java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(Math.max(1, (int) (held.getWidth() * scale)),
                                Math.max(1, (int) (held.getHeight() * scale)), java.awt.image.BufferedImage.TYPE_INT_RGB);
                        small.createGraphics().drawImage(held, 0, 0, small.getWidth(), small.getHeight(), null);
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                        javax.imageio.ImageIO.write(small, "jpg", out);
                        thumbnail = java.util.Base64.getEncoder().encodeToString(out.toByteArray());
                    }
                } catch (java.io.IOException e) {
                    thumbnail = "";
                }
                XmppStandIn.Stanza x = new XmppStandIn.Stanza("x");
                x.attrs.put("xmlns", "eicms:thumb_msg");
                String ext = f.name.replaceAll(".*\\.", "").toLowerCase(java.util.Locale.ROOT);
                String[][] fields = {{"type", "image/" + ("jpg".equals(ext) ? "jpeg" : ext)}, {"imgid", f.imageId},
                        {"include_photo", thumbnail.isEmpty() ? "0" : "1"}, {"binval", thumbnail}};
                for (String[] field : fields) {
                    XmppStandIn.Stanza c = new XmppStandIn.Stanza(field[0]);
                    c.text = field[1];
                    x.children.add(c);
                }
                return x;
            }
        }
        return null;
    }

    /**
     * The file's bytes go to the netdisk's file server (NetdiskRoutes /serv/). A chat picture's sized copy comes from
     * /dlthumbnail/FSID (its ticket as token; the format asked, none here: the picture as it is held), in the range
     * asked. A group's QR code (POST /qr/qr/generate.json under the QR gateway, {"groupId", "type"}) is an address
     * under that gateway naming the code's type and the group, valid for a week; a card's ({"type": user_vcard or
     * corp_vcard}) names the user of the request's gateway session (x-sid) or that user's company; any other request
     * (no group, no such session) is refused.
     */
    @Override
    public void register(StandInServer server) {
        server.route("POST /qr/qr/generate.json", r -> {
            com.google.gson.JsonObject in = com.google.gson.JsonParser.parseString(r.bodyText().isEmpty() ? "{}" : r.bodyText()).getAsJsonObject();
            com.google.gson.JsonObject out = new com.google.gson.JsonObject();
            String type = in.has("type") ? in.get("type").getAsString() : "group";
            String id = in.has("groupId") ? in.get("groupId").getAsString() : "";
            // a card's code: the user of the gateway session (x-sid), or that user's company
            String user = ApiRoutes.get().mgwSessions.get(String.valueOf(r.header("x-sid")));
            if (!in.has("groupId") && user != null && type.matches("user_vcard|corp_vcard")) {
                String[] ids = ApiRoutes.ids(user);
                id = "user_vcard".equals(type) ? ids[0] + "@" + ids[1] : ids[1];
            }
            if (id.isEmpty()) {
                out.addProperty("code", 400);
                return StandInServer.Reply.json(out.toString());
            }
            com.google.gson.JsonObject value = new com.google.gson.JsonObject();
            value.addProperty("qrCode", server.baseUrl() + "qr/" + type + "/" + id);
            value.addProperty("timeline", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            out.addProperty("code", 0);
            out.add("value", value);
            return StandInServer.Reply.json(out.toString());
        });
        server.route("/dlthumbnail/*", r -> {
            String fsid = r.path.substring("/dlthumbnail/".length());
            for (ChatFile f : FILES.values()) {
                if (f.fsid.equals(fsid) && f.token.equals(r.query.get("token")) && f.committed) {
                    byte[] all = f.held();
                    long start = 0, end = all.length - 1;
                    String range = r.header("Range");
                    if (range != null && range.startsWith("bytes=")) {
                        String[] se = range.substring(6).split("-", -1);
                        start = Long.parseLong(se[0]);
                        if (se.length > 1 && !se[1].isEmpty()) end = Math.min(Long.parseLong(se[1]), all.length - 1);
                    }
                    if (start > end) return StandInServer.Reply.status(416, "range past the end");
                    return new StandInServer.Reply(206, java.util.Arrays.copyOfRange(all, (int) start, (int) end + 1),
                            "image/jpeg").header("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
                }
            }
            return StandInServer.Reply.status(404, "no such picture");
        });
    }
}
