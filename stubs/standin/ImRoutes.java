package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat's file server (im): a chat file's task is created on the IM server (EimStandIn, eicms:ft create-task),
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
     * The create-task's answer (the IM stand-in's): the task's sid, the file's fsid, a ticket made from the file's hash
     * and size, and the file server's host; null when the task is refused (an empty file).
     */
    static String createTask(EimStandIn.Stanza query, String from) {
        EimStandIn.Stanza file = query.find("file");
        EimStandIn.Stanza form = query.find("form");
        EimStandIn.Stanza receiver = query.find("receiver");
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

    /** The file's bytes go to the netdisk's file server (NetdiskRoutes /serv/); this part adds no route. */
    @Override
    public void register(StandInServer server) {
    }
}
