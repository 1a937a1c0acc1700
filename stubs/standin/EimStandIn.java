package standin;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the IM server (EIM: XMPP over TCP), which can't be had: a small server on 127.0.0.1 that opens the
 * stream to a client that connects (the client's Reconnector reads it), records every stanza the client writes
 * (chat messages, revokes, broadcasts, group iqs) and answers the iqs it is sent, computed from what they hold:
 * a revoke names the revoked message's client id, a created group gets a new id under the sender's domain with the
 * name it was asked for (the group is held: its creator as owner and the users named; one who accepts an invitation
 * joins), a group's members are answered from the group held, a broadcast gets a new message id, a friend search finds the user kept for its key
 * ({@link #addFriendUser}), phone numbers matched send back the users whose mobile they are; any other set/get iq
 * gets an empty result.
 * Port: system property "standin.eim.port", else an ephemeral one. The TLS and SASL login is not served: a test
 * connects the client as after a login.
 */
public final class EimStandIn {

    /** One stanza as it arrived: its element tree and its text. */
    public static final class Stanza {
        public final String name;
        public final Map<String, String> attrs = new LinkedHashMap<>();
        public final List<Stanza> children = new ArrayList<>();
        public String text = "";

        Stanza(String name) {
            this.name = name;
        }

        /** The first descendant of that name (depth first), or null. */
        public Stanza find(String child) {
            for (Stanza c : children) {
                if (c.name.equals(child)) return c;
                Stanza d = c.find(child);
                if (d != null) return d;
            }
            return null;
        }

        /** The text of the first descendant of that name, or null. */
        public String text(String child) {
            Stanza c = find(child);
            return c == null ? null : c.text;
        }

        public String attr(String name) {
            return attrs.get(name);
        }

        /** The query's namespace and action: "eicms:chat revoke" (null parts stay out). */
        public String action() {
            Stanza q = find("query");
            if (q == null) return name;
            Stanza a = q.find("action");
            return q.attr("xmlns") + (a == null ? "" : " " + a.attr("type"));
        }
    }

    private static EimStandIn instance;

    private final ServerSocket server;
    private final AtomicInteger ids = new AtomicInteger(100);
    /**
     * The users that a friend search finds: by each key that finds them (account, mobile or email, lower case),
     * {jid, name, kind of key}; see {@link #addFriendUser}.
     */
    static final Map<String, String[]> FRIEND_USERS = new java.util.concurrent.ConcurrentHashMap<>();

    /** A user of the server that others may find by account, mobile and email (null: not that way). */
    public static void addFriendUser(String jid, String name, String account, String mobile, String email) {
        if (account != null) FRIEND_USERS.put(account.toLowerCase(), new String[]{jid, name, "account"});
        if (mobile != null) FRIEND_USERS.put(mobile, new String[]{jid, name, "mobile"});
        if (email != null) FRIEND_USERS.put(email.toLowerCase(), new String[]{jid, name, "email"});
    }

    /**
     * The groups created here, by id: each its members (bare jid to role: "owner", "admin", "member") in the order
     * they came in: the creator as owner and the users named at the creation, then whoever accepts an invitation.
     */
    static final Map<String, Map<String, String>> GROUPS = new java.util.concurrent.ConcurrentHashMap<>();

    /** Every stanza received, latest last. */
    public final List<Stanza> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private EimStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "standin-eim");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server once and returns it. */
    public static synchronized EimStandIn start() {
        if (instance == null) {
            try {
                instance = new EimStandIn(Integer.getInteger("standin.eim.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("eim stand-in: " + e, e);
            }
        }
        return instance;
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The latest stanza whose action() is that ("eicms:chat revoke", or "message"), waiting up to ms for it. */
    public Stanza await(String action, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (action.equals(received.get(i).action())) return received.get(i);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Sends every connected client a stanza (as the server pushes one). */
    public void send(String xml) {
        for (Socket s : clients) {
            write(s, xml);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread t = new Thread(() -> serve(socket), "standin-eim-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static synchronized void write(Socket s, String xml) {
        try {
            OutputStream out = s.getOutputStream();
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private void serve(Socket socket) {
        try {
            write(socket, "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' id='eim" + ids.incrementAndGet()
                    + "' from='standin' version='1.0'>");
            // the client writes stanzas one after another (its stream was opened at the login): read them as
            // the children of one element
            InputStream in = new SequenceInputStream(
                    new ByteArrayInputStream("<client>".getBytes(StandardCharsets.UTF_8)), socket.getInputStream());
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            p.setInput(new InputStreamReader(in, StandardCharsets.UTF_8));
            int event = p.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && p.getDepth() == 2) {
                    Stanza s = read(p);
                    received.add(s);
                    String answer = answer(s);
                    if (answer != null) write(socket, answer);
                }
                event = p.next();
            }
        } catch (Exception e) {
            // the client went away or wrote what is no XML
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private static Stanza read(XmlPullParser p) throws Exception {
        Stanza s = new Stanza(p.getName());
        for (int i = 0; i < p.getAttributeCount(); i++) {
            s.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event = p.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                s.children.add(read(p));
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
            event = p.next();
        }
        s.text = text.toString();
        return s;
    }

    /** The server's answer to a stanza: only iqs that set or get are answered. */
    private String answer(Stanza s) {
        String type = s.attr("type");
        if (!"iq".equals(s.name) || !("set".equals(type) || "get".equals(type))) return null;
        String head = "<iq type='result' id='" + esc(s.attr("id")) + "'>";
        Stanza q = s.find("query");
        String ns = q == null ? null : q.attr("xmlns");
        switch (s.action()) {
            case "eicms:chat revoke":
            case "eicms:muc revoke":
            case "eicms:group revoke":
                return head + "<query xmlns='" + ns + "'><id>" + esc(q.text("client_id")) + "</id></query></iq>";
            case "eicms:gs:manage create_group": {
                Stanza group = q.find("group");
                String from = s.attr("from") == null ? "" : s.attr("from");
                String domain = from.contains("@") ? from.substring(from.indexOf('@') + 1).replaceAll("/.*", "") : "standin";
                String id = ids.incrementAndGet() + "@group." + domain;
                Map<String, String> members = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>());
                members.put(from.replaceAll("/.*", ""), "owner");
                for (String user : (q.text("user") == null ? "" : q.text("user")).split(",")) {
                    if (!user.trim().isEmpty()) members.putIfAbsent(user.trim(), "member");
                }
                GROUPS.put(id, members);
                return head + "<query xmlns='" + ns + "'><group id='" + esc(id)
                        + "' name='" + esc(group == null ? "" : group.attr("name")) + "'/></query></iq>";
            }
            case "eicms:gs:user invite": {
                // an invitation accepted: its sender joins the group as a member
                Map<String, String> members = GROUPS.get(q.find("group") == null ? "" : q.find("group").attr("id"));
                if (members != null && q.find("accept") != null && s.attr("from") != null) {
                    members.putIfAbsent(s.attr("from").replaceAll("/.*", ""), "member");
                }
                return head + "</iq>";
            }
            case "eicms:gs:user poll":
            case "eicms:gs:user poll_admin": {
                // the group's members as held: jid, account (the jid's name part) and role; a group not held is an error
                String id = q.find("group") == null ? "" : q.find("group").attr("id");
                Map<String, String> members = GROUPS.get(id == null ? "" : id);
                if (members == null) {
                    return head + "<query xmlns='" + ns + "'><error><group-not-exists/></error></query></iq>";
                }
                StringBuilder list = new StringBuilder();
                synchronized (members) {
                    for (Map.Entry<String, String> m : members.entrySet()) {
                        list.append("<u i='").append(esc(m.getKey())).append("' n='").append(esc(m.getKey().replaceAll("@.*", "")))
                                .append("' r='").append(m.getValue()).append("'/>");
                    }
                }
                return head + "<query xmlns='" + ns + "'><group id='" + esc(id) + "'/><member count='" + members.size() + "'>"
                        + list + "</member></query></iq>";
            }
            case "eicms:friend:search match_search": {
                // the user whose account, mobile or email is the key, with the kind of key it matched; else no item
                String[] user = FRIEND_USERS.get(q.text("key") == null ? "" : q.text("key").toLowerCase());
                return head + "<query xmlns='" + ns + "'>" + (user == null ? "" : "<item jid='" + esc(user[0])
                        + "' name='" + esc(user[1]) + "' type='" + esc(user[2]) + "'/>") + "</query></iq>";
            }
            case "eicms:friend:contacts add":
            case "eicms:friend:contacts get": {
                // each phone number sent that a user has as its mobile: that user, the number's hash as the client
                // makes it (Base58 of its MD5) and level 1 (a user who may be asked); numbers of no user: no item
                StringBuilder items = new StringBuilder();
                Stanza contacts = q.find("contacts");
                for (String number : (contacts == null ? "" : contacts.text).split(",")) {
                    String[] user = FRIEND_USERS.get(number.trim());
                    if (user != null && "mobile".equals(user[2])) {
                        items.append("<item jid='").append(esc(user[0])).append("' name='").append(esc(user[1]))
                                .append("' mobile_hash='").append(esc(mobileHash(number.trim()))).append("' level='1'/>");
                    }
                }
                return head + "<query xmlns='" + ns + "'>" + items + "</query></iq>";
            }
            case "eicms:ft create-task": {
                // a chat file's task (ImRoutes keeps it): its place on the file server; an empty file is refused
                String place = ImRoutes.createTask(q, s.attr("from"));
                if (place == null) {
                    return "<iq type='error' id='" + esc(s.attr("id")) + "'><query xmlns='" + ns
                            + "'><error><not-allowed/></error></query></iq>";
                }
                return head + "<query xmlns='" + ns + "'>" + place + "</query></iq>";
            }
            case "eicms:ft commit-formal": {
                // the task's file is done: accepted when the file server holds all of it
                if (!ImRoutes.commit(q.text("sid"))) {
                    return "<iq type='error' id='" + esc(s.attr("id")) + "'><query xmlns='" + ns
                            + "'><error><item-not-found/></error></query></iq>";
                }
                return head + "<query xmlns='" + ns + "'/></iq>";
            }
            case "eicms:ft download_img_file": {
                // a chat file the asker may fetch (ImRoutes keeps it): its place on the file server; else not found
                String place = ImRoutes.downloadImage(q, s.attr("from"));
                if (place == null) {
                    return "<iq type='error' id='" + esc(s.attr("id")) + "'><error><item-not-found/></error></iq>";
                }
                return head + "<query xmlns='" + ns + "'>" + place + "</query></iq>";
            }
            case "eicms:msg deliver":
                return head + "<query xmlns='" + ns + "'><mid>" + ids.incrementAndGet() + "</mid></query></iq>";
            default:
                return head + "</iq>";
        }
    }

    /** Base58 (the Bitcoin alphabet) of the number's MD5: the hash the client sends and matches by. */
    static String mobileHash(String number) {
        byte[] md5;
        try {
            md5 = java.security.MessageDigest.getInstance("MD5").digest(number.getBytes());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String alphabet = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        StringBuilder out = new StringBuilder();
        for (java.math.BigInteger n = new java.math.BigInteger(1, md5); n.signum() > 0; n = n.divide(java.math.BigInteger.valueOf(58))) {
            out.insert(0, alphabet.charAt(n.mod(java.math.BigInteger.valueOf(58)).intValue()));
        }
        for (int i = 0; i < md5.length && md5[i] == 0; i++) {
            out.insert(0, '1');
        }
        return out.toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }
}
