package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat's file server (im): a chat file's task is created on the IM server (EimStandIn, eicms:ft create-task),
 * which gives the file an id (fsid), a ticket (token) and this server's upload address (host); the file's bytes come
 * here in pieces: POST /eimft/upload?challenge=TOKEN&fid=FSID, header Content-Range "from-to/total", the multipart
 * part "httpfile"; a piece is kept when its ticket is the file's and it starts where the bytes held end (200), else
 * 403. An empty file's task is refused (not-allowed).
 */
public final class ImRoutes implements StandInServer.Routes {

    /**
     * A chat file's task as it was created: who sent it, in which form (chat, muc) to whom (the peer, or the room),
     * its id in the chat (the form's imgid), name, size and hash.
     */
    public static final class ChatFile {
        public final String fsid, token, sender, form, to, name, hash;
        public String imageId;
        public final long size;
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        ChatFile(String fsid, String token, String sender, String form, String to, String name, long size, String hash) {
            this.fsid = fsid;
            this.token = token;
            this.sender = sender;
            this.form = form;
            this.to = to;
            this.name = name;
            this.size = size;
            this.hash = hash;
        }

        /** The bytes held so far. */
        public synchronized byte[] held() {
            return bytes.toByteArray();
        }
    }

    /** The chat files' tasks, by fsid. */
    public static final Map<String, ChatFile> FILES = new ConcurrentHashMap<>();

    private static final AtomicInteger IDS = new AtomicInteger(500);

    /** The task of the file named name (the last created), null when none. */
    public static ChatFile byName(String name) {
        ChatFile found = null;
        for (ChatFile f : FILES.values()) {
            if (f.name.equals(name) && (found == null || f.fsid.compareTo(found.fsid) > 0)) {
                found = f;
            }
        }
        return found;
    }

    /**
     * The create-task's answer (the IM stand-in's): its sid, the file's fsid, a ticket made from the file's hash and
     * size, and the upload address of this server; null when the task is refused (an empty file).
     */
    static String createTask(EimStandIn.Stanza query, String from) {
        EimStandIn.Stanza file = query.find("file");
        EimStandIn.Stanza form = query.find("form");
        EimStandIn.Stanza receiver = query.find("receiver");
        long size = file == null ? 0 : Long.parseLong(file.attr("size") == null ? "0" : file.attr("size").trim());
        if (size <= 0) {
            return null;
        }
        int n = IDS.incrementAndGet();
        String fsid = "f" + n;
        String token = Integer.toHexString((file.attr("hash") + "/" + size).hashCode());
        String to = form == null ? "" : "muc".equals(form.text) ? form.attr("roomid")
                : receiver == null || receiver.find("users") == null ? "" : receiver.find("users").text;
        ChatFile task = new ChatFile(fsid, token, from == null ? "" : from.replaceAll("/.*", ""),
                form == null ? "" : form.text, to, file.attr("name"), size, file.attr("hash"));
        task.imageId = form == null ? null : form.attr("imgid");
        FILES.put(fsid, task);
        return "<sid>" + n + "</sid><fsid>" + fsid + "</fsid><token>" + token + "</token><host>"
                + StandInServer.start().baseUrl() + "eimft/upload</host>";
    }

    @Override
    public void register(StandInServer server) {
        server.route("POST /eimft/upload", r -> {
            ChatFile file = FILES.get(r.query.getOrDefault("fid", ""));
            String range = r.header("Content-Range");
            byte[] piece = filePart(r);
            if (file == null || !file.token.equals(r.query.get("challenge")) || range == null || piece == null) {
                return StandInServer.Reply.status(403, "refused");
            }
            synchronized (file) {
                long from = Long.parseLong(range.substring(0, range.indexOf('-')).trim());
                if (from == file.bytes.size()) {
                    file.bytes.write(piece, 0, piece.length);
                }
            }
            return StandInServer.Reply.text("ok");
        });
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
}
