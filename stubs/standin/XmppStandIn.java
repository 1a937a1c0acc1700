package standin;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the push server and the chat server (XMPP servers), which can't be had: a small XMPP server on 127.0.0.1.
 * The push client: non-SASL logins (jabber:iq:auth) against the accounts it is given, presence and whitespace
 * keep-alives recorded, and the notification iqs it is asked to push.
 * The chat client: a stream opened with encryption='tls' goes on over TLS after its features (the stand-ins' TLS,
 * StandInServer.tls(): a key made at run time, which this JVM's clients trust), then takes the chat login: an access token (jabber:iq:auth authn-token) that the account server
 * stand-in (StartRoutes) issued, for its account's jid; the resource's bind and the session; its pings (eicms:ping).
 * It carries the chat messages to the addressee's sessions, or keeps them for a user who is offline until the history
 * poll of their next login (eicms:history poll_last_dialog) hands them over; and answers the chat's iqs from what it
 * holds: the users of the account stand-in and those added ({@link #addFriendUser}), friends and friend requests (a
 * request, its accept and a friend added are told to the user concerned: a message with x eicms:friend:event), the
 * privacy settings, the companies in contact and the users' own groups ({@link #addPartner}, {@link #addCustomGroup}),
 * signatures, groups (found by name) and their members, the group settings and permissions it serves (gconf, perm),
 * the user's company, its edition and the resources it serves its companies (corp_info),
 * revokes (the peer is told), file tasks (ImRoutes); the discussion rooms (muc) that its users make by joining a room of a
 * new name, with the members they invite, to whom it carries the room's messages (type 'groupchat'). An iq it
 * can't compute gets an error answer (feature-not-implemented).
 * Port: system property "standin.xmpp.port", else an ephemeral one.
 */
public final class XmppStandIn {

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

        /** The stanza written out again. */
        public String xml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            attrs.forEach((k, v) -> sb.append(' ').append(k).append("='").append(esc(v)).append('\''));
            sb.append('>').append(esc(text));
            children.forEach(c -> sb.append(c.xml()));
            return sb.append("</").append(name).append('>').toString();
        }
    }

    /** A chat message as a client sent it: its sender, addressee, type, client id and text; its chat, room or group. */
    public static final class ChatMessage {
        public final String from, to, type, clientId, body;
        final String xml, target, time;

        ChatMessage(String from, Stanza s) {
            this.from = from;
            this.to = s.attr("to");
            this.type = s.attr("type");
            this.clientId = s.attr("client_id");
            this.body = s.text("body");
            this.xml = s.xml();
            this.target = s.attr("gid") != null ? s.attr("gid") : bare(to);
            this.time = s.attr("t");
        }
    }

    private static XmppStandIn instance;

    private final ServerSocket server;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    private final Map<String, Integer> logins = new ConcurrentHashMap<>();
    private final Map<String, Integer> keepAlives = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<Session> sessions = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ChatMessage> chatMessages = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<String> chatSessions = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> pings = new ConcurrentHashMap<>();
    private volatile boolean answerPings = true;
    private final AtomicInteger ids = new AtomicInteger(100);
    /** Every stanza the chat clients sent, latest last. */
    public final List<Stanza> received = new CopyOnWriteArrayList<>();
    /** The stanzas kept for a user who was offline (bare jid -> stanzas), handed over by their next history poll. */
    private final Map<String, List<String>> offline = new ConcurrentHashMap<>();

    /**
     * The users that a friend search finds besides the account stand-in's: by each key that finds them (account,
     * mobile or email, lower case), {jid, name, kind of key}; see {@link #addFriendUser}.
     */
    static final Map<String, String[]> FRIEND_USERS = new ConcurrentHashMap<>();
    /** Friends (bare jid -> its friends' bare jids) and friend requests (asked -> who asked). */
    static final Map<String, Set<String>> FRIENDS = new ConcurrentHashMap<>(), REQUESTS = new ConcurrentHashMap<>();
    /**
     * Signatures, the privacy settings (may be found by the mobile: "1"; others' requests need an accept: "1", as
     * unset) and the read marks ("jid action" -> message id), by bare jid.
     */
    static final Map<String, String> SIGNS = new ConcurrentHashMap<>(), FOUND_BY_MOBILE = new ConcurrentHashMap<>(),
            VERIFY = new ConcurrentHashMap<>(), READ = new ConcurrentHashMap<>();
    /**
     * The groups created here, by id: each its members (bare jid to role: "owner", "admin", "member") in the order
     * they came in: the creator as owner and the users named at the creation, then whoever accepts an invitation.
     */
    static final Map<String, Map<String, String>> GROUPS = new ConcurrentHashMap<>();
    /**
     * A group's options as its creation gave them (its option element, then its creation time as a createtime element,
     * UTC), its name, and the users its members invited, by id.
     */
    static final Map<String, String> OPTIONS = new ConcurrentHashMap<>(), NAMES = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> INVITED = new ConcurrentHashMap<>();
    /**
     * The discussion rooms made here, by name: their members (bare jids), the one who joined first (made it), then
     * those who joined or were invited.
     */
    static final Map<String, Set<String>> ROOMS = new ConcurrentHashMap<>();
    /**
     * The companies in contact with a company (company id -> partner company id -> its name: both ways, see
     * {@link #addPartner}) and the users' own groups (bare jid -> group name -> its members' bare jids).
     */
    static final Map<String, Map<String, String>> PARTNERS = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Set<String>>> CUSTOM_GROUPS = new ConcurrentHashMap<>();
    /**
     * The broadcasts and replies delivered, by id: {sender, name, subject, body, nc (1: a reply asked), the id replied
     * to (null: a broadcast), form, room, face, time, addressees (comma separated)}.
     */
    static final Map<String, String[]> BROADCASTS = new ConcurrentHashMap<>();
    /** The notices sent, by id: {the user told, its poll item's kind and attributes, its text}. */
    static final Map<String, String[]> NOTICES = new ConcurrentHashMap<>();

    /** Two companies in contact (each lists the other among its partner companies). */
    public static void addPartner(String cid, String name, String otherCid, String otherName) {
        PARTNERS.computeIfAbsent(cid, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>())).put(otherCid, otherName);
        PARTNERS.computeIfAbsent(otherCid, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>())).put(cid, name);
    }

    /** A group of the user's own (bare jid) with the members named (bare jids). */
    public static void addCustomGroup(String jid, String name, String... members) {
        CUSTOM_GROUPS.computeIfAbsent(jid, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()))
                .put(name, new java.util.LinkedHashSet<>(java.util.Arrays.asList(members)));
    }

    /** The resources of the companies served (resource id -> value): 201 the group service, 202 group files; "1" on. */
    public static final Map<String, String> RESOURCES = new ConcurrentHashMap<>(Map.of("201", "1", "202", "1"));
    /** The software edition of the companies served: 2, the enterprise edition. */
    public static volatile int EDITION = 2;
    /** The server's settings: how long a sender may revoke a message (seconds; 0: no revokes). */
    static volatile int revokeSeconds = 600;

    /** A user of the server that others may find by account, mobile and email (null: not that way). */
    public static void addFriendUser(String jid, String name, String account, String mobile, String email) {
        if (account != null) FRIEND_USERS.put(account.toLowerCase(), new String[]{jid, name, "account"});
        if (mobile != null) FRIEND_USERS.put(mobile, new String[]{jid, name, "mobile"});
        if (email != null) FRIEND_USERS.put(email.toLowerCase(), new String[]{jid, name, "email"});
    }

    private XmppStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "standin-xmpp");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server once and returns it. */
    public static synchronized XmppStandIn start() {
        if (instance == null) {
            try {
                instance = new XmppStandIn(Integer.getInteger("standin.xmpp.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("xmpp stand-in: " + e, e);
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

    /** An account that may log in (user names are compared in lower case). */
    public void addAccount(String username, String password) {
        accounts.put(username.toLowerCase(), password);
    }

    public boolean isOnline(String username) {
        Session s = online.get(username.toLowerCase());
        return s != null && s.available;
    }

    public int logins(String username) {
        return logins.getOrDefault(username.toLowerCase(), 0);
    }

    public int keepAlives(String username) {
        return keepAlives.getOrDefault(username.toLowerCase(), 0);
    }

    /**
     * Sends a logged-in user a notification iq; redirectUrl may be null for none. False when the user is
     * not online.
     */
    public boolean push(String username, String id, String apiKey, String title, String message, String uri,
            String redirectUrl, String redirectAttr) {
        Session s = online.get(username.toLowerCase());
        if (s == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder("<iq type=\"set\" id=\"push-").append(esc(id)).append("\" to=\"")
                .append(esc(s.jid)).append("\"><notification xmlns=\"androidpn:iq:notification\">");
        el(sb, "id", id);
        el(sb, "apiKey", apiKey);
        el(sb, "title", title);
        el(sb, "message", message);
        el(sb, "uri", uri);
        if (redirectUrl != null) {
            sb.append("<redirect>");
            el(sb, "url", redirectUrl);
            el(sb, "attr", redirectAttr);
            sb.append("</redirect>");
        }
        sb.append("</notification></iq>");
        return s.send(sb.toString());
    }

    /** The stand-in when it runs, else null. */
    public static synchronized XmppStandIn running() {
        return instance;
    }

    /** Whether a chat client of that user (bare jid) is connected. */
    public boolean chatConnected(String jid) {
        return sessions.stream().anyMatch(s -> jid.equals(s.chatJid));
    }

    /** The full jids (jid/resource) of the chat sessions started, oldest first. */
    public List<String> chatSessions() {
        return new ArrayList<>(chatSessions);
    }

    /** Whether the chat client's pings are answered (not, as a server that hangs does). */
    public void answerPings(boolean answer) {
        answerPings = answer;
    }

    /** The pings a chat jid's sessions sent. */
    public int pings(String jid) {
        return pings.getOrDefault(jid, 0);
    }

    /** The members of the discussion room of that name (bare jids), or null when it holds no such room. */
    public static Set<String> room(String name) {
        return ROOMS.get(name);
    }

    /** The members of the group of that id (bare jids), or null when it holds no such group. */
    public static Set<String> group(String id) {
        return GROUPS.containsKey(id) ? GROUPS.get(id).keySet() : null;
    }

    /** The chat messages the clients sent, oldest first. */
    public List<ChatMessage> chatMessages() {
        return new ArrayList<>(chatMessages);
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

    /**
     * Hands a stanza to every chat session (as another user's client sends it through the server). The number of
     * sessions it went to.
     */
    public int send(String stanza) {
        int count = 0;
        for (Session s : sessions) {
            if (s.chatJid != null && s.send(stanza)) {
                count++;
            }
        }
        return count;
    }

    /** Closes every client connection at once, as a lost network does. */
    public void dropConnections() {
        for (Session s : sessions) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(s::run, "standin-xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void el(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    private static String bare(String jid) {
        return jid == null ? "" : jid.replaceAll("/.*", "");
    }

    /** The user's name that others see: the account stand-in's login name, one added, else the jid's name part. */
    private static String nameOf(String jid) {
        for (Map.Entry<String, String[]> a : StartRoutes.ACCOUNTS.entrySet()) {
            if (a.getValue()[1].equals(jid)) return a.getKey();
        }
        for (String[] u : FRIEND_USERS.values()) {
            if (u[0].equals(jid)) return u[1];
        }
        return jid.replaceAll("@.*", "");
    }

    /** Whether the jid is one of the server's users: the account stand-in's or one added. */
    private static boolean known(String jid) {
        return StartRoutes.ACCOUNTS.values().stream().anyMatch(a -> a[1].equals(jid))
                || FRIEND_USERS.values().stream().anyMatch(u -> u[0].equals(jid));
    }

    /**
     * A friend event for a user (to): a request, its accept or a friend added (action), about the user who did it
     * (who), with the request's text; the version of the user's friend list (its size) before and after it.
     */
    private String friendEvent(String who, String action, String to, String desc) {
        int after = FRIENDS.getOrDefault(to, Set.of()).size(), before = action.equals("request") ? after : after - 1;
        return "<message from='" + esc(who) + "' to='" + esc(to) + "' type='headline' t='" + System.currentTimeMillis()
                + "'><x xmlns='eicms:friend:event'><action type='" + action + "' id='f" + ids.incrementAndGet()
                + "' session_id='" + before + "' session_key='" + after + "'/><user jid='" + esc(who) + "' name='"
                + esc(nameOf(who)) + "' level='2'/>" + (desc == null ? "" : "<desc>" + esc(desc) + "</desc>") + "</x></message>";
    }

    /**
     * A group's notice for a user: an invitation into it or a request to join it (action), from the user who did it
     * (who), with the request's reason.
     */
    private String groupNotice(String gid, String action, String who, String reason) {
        return "<message from='" + esc(gid) + "' type='headline' id='g" + ids.incrementAndGet() + "' t='" + System.currentTimeMillis()
                + "'><x xmlns='eicms:gs:user'><action type='" + action + "'/><group id='" + esc(gid) + "' name='"
                + esc(NAMES.getOrDefault(gid, "")) + "'/><user jid='" + esc(who) + "' name='" + esc(nameOf(who)) + "'/>"
                + (reason == null ? "" : "<reason>" + esc(reason) + "</reason>") + "</x></message>";
    }

    /** Whether a kept stanza is a friend event, a group's notice, a room's invitation or a sync push (handed over at the login, not as a dialog). */
    private static boolean notice(String xml) {
        return xml.contains("eicms:friend:event") || xml.contains("'eicms:gs:user'") || xml.contains("muc#user")
                || xml.contains("eicms:m_sync");
    }

    /** A company's name as the account stand-in names it (the last of its accounts' that names it), "" for none. */
    static String companyName(String cid) {
        String name = "";
        for (String[] account : StartRoutes.ACCOUNTS.values()) {
            for (int i = 1; i + 1 < account.length; i += 2) {
                if (account[i].endsWith("@" + cid)) name = account[i + 1];
            }
        }
        return name;
    }

    /**
     * A user (from) asks a user of another company (to) to connect, with a text: a union notice for the user asked (type
     * 5, a subscription: the asker, its company's id and name, the notice's id as the invitation), which they accept
     * (eicms:un:manage accept_subscription): the two companies are then in contact.
     */
    public void unionRequest(String from, String to, String text) {
        String cid = from.replaceAll(".*@", ""), company = companyName(cid);
        String id = String.valueOf(ids.incrementAndGet());
        notice(id, to, "union", "type='5' from='" + esc(from) + "' name='" + esc(nameOf(from)) + "' cid='" + esc(cid)
                + "' company='" + esc(company) + "' invite='" + id + "'", text);
    }

    /**
     * The users of a company changed (one joined): each other user of it gets a system notice with the text (kind 2,
     * the organisation's; 201, a user joined).
     */
    public void membersChanged(String cid, String joined, String text) {
        for (String[] account : StartRoutes.ACCOUNTS.values()) {
            for (int i = 1; i + 1 < account.length; i += 2) {
                if (account[i].endsWith("@" + cid) && !account[i].equals(joined)) {
                    notice(String.valueOf(ids.incrementAndGet()), account[i], "system", "type='2' subtype='201'", text);
                }
            }
        }
    }

    /** A notice (kind, its attributes, text) kept for the user told by a sync push (now or at their next login). */
    private void notice(String id, String to, String kind, String attrs, String text) {
        NOTICES.put(id, new String[]{to, "kind='" + kind + "' " + attrs, text});
        carry(to, "<message from='localhost' to='" + esc(to) + "' type='headline'><x xmlns='eicms:m_sync'><app ids='" + id
                + "'/></x></message>");
    }

    /** Hands a stanza to the chat sessions of a bare jid; kept for a user's next login when it has none. */
    private void carry(String to, String xml) {
        int count = 0;
        for (Session s : sessions) {
            if (to.equals(s.chatJid) && s.send(xml)) count++;
        }
        if (count == 0 && known(to)) offline.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(xml);
    }

    private final class Session {
        final Socket socket;
        volatile Writer out;
        String domain = "localhost";
        String user;
        String jid;
        volatile String chatJid;
        volatile boolean available;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(String xml) {
            try {
                out.write(xml);
                out.flush();
                return true;
            } catch (IOException | NullPointerException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }

        void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                java.io.InputStream in = socket.getInputStream();
                String prefix = "";
                while (in != null) {
                    in = parse(in, prefix);
                    // the stream goes on over TLS: its opening was read already
                    prefix = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>";
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                available = false;
                if (user != null) {
                    online.remove(user, this);
                }
                sessions.remove(this);
                close();
            }
        }

        // Reads the stream until its end (null) or until the client's TLS starts (the TLS socket's input).
        private java.io.InputStream parse(java.io.InputStream in, String prefix) throws Exception {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            // a whitespace keep-alive arrives as a read of nothing but blanks between stanzas
            p.setInput(new java.io.FilterReader(new InputStreamReader(new java.io.SequenceInputStream(
                    new java.io.ByteArrayInputStream(prefix.getBytes(StandardCharsets.UTF_8)), in), StandardCharsets.UTF_8)) {
                @Override
                public int read(char[] buf, int off, int len) throws IOException {
                    int n = super.read(buf, off, len);
                    if (n > 0 && user != null && new String(buf, off, n).trim().isEmpty()) {
                        keepAlives.merge(user, 1, Integer::sum);
                    }
                    return n;
                }
            });
            int event = p.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && p.getDepth() == 1 && prefix.isEmpty()) {
                    String to = p.getAttributeValue(null, "to");
                    if (to != null && !to.isEmpty()) {
                        domain = to;
                    }
                    boolean secured = "tls".equalsIgnoreCase(p.getAttributeValue(null, "encryption"));
                    javax.net.ssl.SSLContext context = secured ? StandInServer.tls() : null;
                    send("<?xml version=\"1.0\"?><stream:stream xmlns=\"jabber:client\""
                            + " xmlns:stream=\"http://etherx.jabber.org/streams\" id=\""
                            + UUID.randomUUID().toString().substring(0, 8) + "\" from=\"" + esc(domain)
                            + "\" version=\"1.0\"><stream:features/>");
                    if (secured) {
                        javax.net.ssl.SSLSocket secure = (javax.net.ssl.SSLSocket) context.getSocketFactory()
                                .createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                        secure.setUseClientMode(false);
                        secure.startHandshake();
                        synchronized (this) {
                            out = new OutputStreamWriter(secure.getOutputStream(), StandardCharsets.UTF_8);
                        }
                        return secure.getInputStream();
                    }
                } else if (event == XmlPullParser.START_TAG && p.getDepth() == 2) {
                    Stanza s = read(p);
                    if (chatJid != null) {
                        // the server names the sender as its session
                        s.attrs.put("from", jid == null ? chatJid : jid);
                        received.add(s);
                    }
                    if ("iq".equals(s.name)) {
                        String type = s.attr("type");
                        String answer = "set".equals(type) || "get".equals(type) ? answer(s) : null;
                        if (answer != null) send(answer);
                    } else if ("message".equals(s.name)) {
                        message(s);
                    } else if ("presence".equals(s.name)) {
                        available = !"unavailable".equals(s.attr("type"));
                        // a user coming online is handed the friend events, group notices, room invitations and sync pushes kept for them (messages
                        // wait for the history poll)
                        for (String m : available && chatJid != null ? offline.getOrDefault(chatJid, List.of()) : List.<String>of()) {
                            if (notice(m) && offline.get(chatJid).remove(m)) send(m);
                        }
                        Stanza x = s.find("x");
                        if (chatJid != null && x != null && "eicms:u_sign".equals(x.attr("xmlns"))) {
                            SIGNS.put(chatJid, x.text("sign") == null ? "" : x.text("sign"));
                            // the presence goes to the user's resources too, this one's with its id
                            for (Session own : sessions) {
                                if (chatJid.equals(own.chatJid)) {
                                    own.send("<presence from='" + esc(jid) + "' to='" + esc(own.jid) + "' id='" + esc(own == this ? s.attr("id") : "")
                                            + "'>" + x.xml() + "</presence>");
                                }
                            }
                        }
                        if (chatJid != null && x != null && "http://jabber.org/protocol/muc".equals(x.attr("xmlns"))) {
                            // a room joined (made, when none has that name): the joiner is a member, and is told so as
                            // XMPP tells it (its own presence in the room; 201: the room is new)
                            String room = bare(s.attr("to"));
                            boolean made = ROOMS.putIfAbsent(room, ConcurrentHashMap.newKeySet()) == null;
                            ROOMS.get(room).add(chatJid);
                            send("<presence from='" + esc(s.attr("to")) + "' to='" + esc(jid) + "' id='" + esc(s.attr("id"))
                                    + "'><x xmlns='http://jabber.org/protocol/muc#user'><item jid='" + esc(chatJid)
                                    + "' affiliation='" + (made ? "owner" : "member") + "' role='participant'/>"
                                    + "<status code='110'/>" + (made ? "<status code='201'/>" : "") + "</x></presence>");
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && p.getDepth() == 1) {
                    send("</stream:stream>");
                    return null;
                }
                event = p.next();
            }
            return null;
        }

        private Stanza read(XmlPullParser p) throws Exception {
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

        // The push login: a user name and password of the accounts given.
        private String pushLogin(String id, String type, Stanza q) {
            if ("get".equals(type)) {
                return "<iq type='result' id='" + esc(id) + "'><query xmlns='jabber:iq:auth'><username>"
                        + esc(q.text("username")) + "</username><password/><resource/></query></iq>";
            }
            String name = q.text("username") == null ? "" : q.text("username").toLowerCase();
            String expected = accounts.get(name);
            if (expected == null || !expected.equals(q.text("password"))) {
                return error(id, "auth", "not-authorized");
            }
            user = name;
            String bare = name.contains("@") ? name : name + "@" + domain;
            jid = bare + "/" + (q.text("resource") == null ? "push" : q.text("resource"));
            online.put(user, this);
            logins.merge(user, 1, Integer::sum);
            return "<iq type='result' id='" + esc(id) + "' to='" + esc(jid) + "'/>";
        }

        /** The answer to an iq that sets or gets, computed from what the server holds; an error when it can't. */
        private String answer(Stanza s) {
            String id = s.attr("id");
            String head = "<iq type='result' id='" + esc(id) + "'>";
            Stanza q = s.find("query");
            String ns = q == null ? s.children.isEmpty() ? "" : s.children.get(0).attr("xmlns") : q.attr("xmlns");
            ns = ns == null ? "" : ns;
            if ("jabber:iq:auth".equals(ns) && q.find("authn-token") == null) {
                return pushLogin(id, s.attr("type"), q);
            }
            if ("jabber:iq:auth".equals(ns)) {
                // an access token that the account server (StartRoutes) issued, for its account's jid
                String token = q.text("authn-token");
                String name = StartRoutes.TOKENS.get(token);
                String bare = name == null || !StartRoutes.ACCOUNTS.containsKey(name) ? null
                        : StartRoutes.SWITCHED.getOrDefault(token, StartRoutes.ACCOUNTS.get(name)[1]);
                if (bare == null) return error(id, "auth", "not-authorized");
                chatJid = bare;
                return head + "<query xmlns='jabber:iq:auth'><jid>" + esc(bare) + "</jid><account>"
                        + esc(bare.replaceAll("@.*", "")) + "</account></query></iq>";
            }
            if (chatJid == null) return error(id, "auth", "not-authorized");
            String me = chatJid;
            switch (ns) {
                case "urn:ietf:params:xml:ns:xmpp-bind":
                    jid = me + "/" + (s.text("resource") == null ? "mga" : s.text("resource"));
                    return head + "<bind xmlns='" + ns + "'><jid>" + esc(jid) + "</jid></bind></iq>";
                case "urn:ietf:params:xml:ns:xmpp-session":
                    if (jid == null) return error(id, "auth", "not-authorized");
                    chatSessions.add(jid);
                    return head + "</iq>";
                case "eicms:ping":
                    pings.merge(me, 1, Integer::sum);
                    return answerPings ? head + "</iq>" : null;
                case "vcard-temp": {
                    // a user's card (the addressee's, or the user's own): the name, and the signature they set
                    if (!"get".equals(s.attr("type"))) break;
                    String who = s.attr("to") == null ? me : bare(s.attr("to"));
                    if (!known(who)) return error(id, "cancel", "item-not-found");
                    return "<iq type='result' id='" + esc(id) + "' from='" + esc(who) + "'><vCard xmlns='" + ns + "'><FN>"
                            + esc(nameOf(who)) + "</FN><DESC>" + esc(SIGNS.getOrDefault(who, "")) + "</DESC></vCard></iq>";
                }
                default:
            }
            String query = "<query xmlns='" + ns + "'>";
            switch (s.action()) {
                case "eicms:m_version":
                    // the server's version and time
                    return head + query + "<version ver='1' time='" + System.currentTimeMillis() + "'/></query></iq>";
                case "eicms:history poll_last_dialog": {
                    // the messages kept while the user was offline: each its dialog's item, with the message; then
                    // handed over as the server delivers them, and no longer kept
                    List<String> kept = offline.remove(me);
                    StringBuilder items = new StringBuilder();
                    for (String m : kept == null ? List.<String>of() : kept) {
                        // (a friend event, a group notice, a room invitation or a sync push is no dialog: only handed over)
                        if (!notice(m)) items.append("<item type='chat' msg_num='1'>").append(m).append("</item>");
                    }
                    send(head + query + "<list>" + items + "</list></query></iq>");
                    for (String m : kept == null ? List.<String>of() : kept) send(m);
                    return null;
                }
                case "eicms:u_sign":
                    return head + query + "<sign>" + esc(SIGNS.getOrDefault(me, "")) + "</sign></query></iq>";
                case "eicms:chat revoke":
                case "eicms:muc revoke":
                case "eicms:group revoke": {
                    // a message this user sent: the peer (or the group's members) are told, a kept copy is dropped
                    String clientId = q.text("client_id");
                    ChatMessage sent = null;
                    for (ChatMessage m : chatMessages) {
                        if (m.from.equals(me) && clientId != null && clientId.equals(m.clientId)) sent = m;
                    }
                    if (sent == null) return error(id, "cancel", "item-not-found");
                    String to = sent.target;
                    for (List<String> kept : offline.values()) kept.remove(sent.xml);
                    String notice = "<message from='" + esc(jid) + "' to='" + esc(to) + "' type='" + esc(sent.type)
                            + "' client_id='" + esc(clientId) + "' t='" + System.currentTimeMillis()
                            + "'><from name='" + esc(nameOf(me)) + "'/><x xmlns='eicms:revoked'/></message>";
                    if (ROOMS.containsKey(to)) notice = notice.replaceFirst("from='[^']*'", "from='" + esc(to + "/" + me) + "'");
                    for (String member : members(to)) {
                        if (!member.equals(me)) carry(member, notice);
                    }
                    return head + query + "<id>" + esc(clientId) + "</id></query></iq>";
                }
                case "eicms:corp_info poll": {
                    // the user's company: its id, its name as the account stand-in names it, and its resources
                    String cid = me.replaceAll(".*@", ""), name = companyName(cid);
                    StringBuilder items = new StringBuilder();
                    RESOURCES.forEach((res, value) -> items.append("<item id='").append(esc(res)).append("' value='")
                            .append(esc(value)).append("'/>"));
                    return head + query + "<corp id='" + esc(cid) + "' name='" + esc(name) + "'/><edition type='" + EDITION
                            + "'/><resource>" + items + "</resource></query></iq>";
                }
                case "eicms:gconf poll":
                    // the group chat's configuration: groups are served (this server holds them), revokes within its window
                    return head + query + "<config cache='1' hash='" + (revokeSeconds > 0 ? 1 : 0) + "' window='"
                            + revokeSeconds + "'/></query></iq>";
                case "eicms:perm poll":
                    // the user's permissions: what this server grants every user (it keeps an offline user's messages,
                    // and creates a group for whoever asks); it keeps no busy state and no managers
                    return head + query + "<perm offline='1' thumb='1'/></query></iq>";
                case "eicms:gs:manage create_group": {
                    Stanza group = q.find("group");
                    String gid = ids.incrementAndGet() + "@group." + me.replaceAll(".*@", "");
                    Map<String, String> members = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
                    members.put(me, "owner");
                    for (String u : (q.text("user") == null ? "" : q.text("user")).split(",")) {
                        if (!u.trim().isEmpty()) members.putIfAbsent(u.trim(), "member");
                    }
                    GROUPS.put(gid, members);
                    OPTIONS.put(gid, (q.find("option") == null ? "" : q.find("option").xml()) + "<createtime>"
                            + java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd'T'HH:mm:ss").withZone(java.time.ZoneOffset.UTC)
                            .format(java.time.Instant.now()) + "</createtime>");
                    NAMES.put(gid, group == null || group.attr("name") == null ? "" : group.attr("name"));
                    return head + query + "<group id='" + esc(gid) + "' name='" + esc(group == null ? "" : group.attr("name"))
                            + "'><member count='" + members.size() + "'/></group></query></iq>";
                }
                case "eicms:gs:user invite":
                case "eicms:gs:user join": {
                    // an invitation accepted (by one invited), or a join tried: the sender joins the group as a member (a
                    // group created to verify who joins asks for a reason instead);
                    // a join asked with a reason waits for the owner, whose accept lets the user named join; the one
                    // invited and the owner asked are told (now, or at their next login)
                    Map<String, String> members = GROUPS.get(q.find("group") == null ? "" : q.find("group").attr("id"));
                    if (members == null) return head + query + "<error><group-not-exists/></error></query></iq>";
                    String gid = q.find("group").attr("id"), asked = q.text("user") == null ? "" : q.text("user").trim();
                    if (q.find("request") != null && s.action().endsWith("invite")) {
                        // a member invites the users named (comma separated); each joins when accepting
                        if (!members.containsKey(me)) return error(id, "cancel", "not-allowed");
                        for (String u : (q.text("to") == null ? "" : q.text("to")).split(",")) {
                            if (!u.trim().isEmpty()) INVITED.computeIfAbsent(gid, k -> ConcurrentHashMap.newKeySet()).add(u.trim());
                            if (!u.trim().isEmpty()) carry(u.trim(), groupNotice(gid, "invite", me, null));
                        }
                    } else if (q.find("request") != null) {
                        REQUESTS.computeIfAbsent(gid, k -> ConcurrentHashMap.newKeySet()).add(me);
                        members.forEach((m, role) -> { if (role.equals("owner")) carry(m, groupNotice(gid, "join", me, q.text("reason"))); });
                    } else if ((q.find("accept") != null || q.find("reject") != null) && s.action().endsWith("join")) {
                        // the owner's answer drops the pending request: accepted, the user named joins; turned away, the
                        // members stay as they were
                        if (!"owner".equals(members.get(me)) || !REQUESTS.getOrDefault(gid, Set.of()).remove(asked)) {
                            return error(id, "cancel", "not-allowed");
                        }
                        if (q.find("accept") != null) members.putIfAbsent(asked, "member");
                    } else if (s.action().endsWith("invite") && !INVITED.getOrDefault(gid, Set.of()).remove(me)) {
                        return error(id, "cancel", "not-allowed");
                    } else if (q.find("reject") != null) {
                        // an invitation declined (its pending one dropped above): the members stay as they were
                    } else if (q.find("tryin") != null && !members.containsKey(me) && OPTIONS.getOrDefault(gid, "").contains("auth='verify'")) {
                        // a group created to verify who joins: the user asks with a reason
                        return head + query + "<error><need-verify/></error></query></iq>";
                    } else if (members.putIfAbsent(me, "member") != null) {
                        return head + query + "<error><member-already-exists/></error></query></iq>";
                    }
                    return head + query + "</query></iq>";
                }
                case "eicms:muc room_list": {
                    // the rooms the user is a member of: each its jid and its members' jids
                    StringBuilder list = new StringBuilder();
                    ROOMS.forEach((room, members) -> {
                        if (members.contains(me)) list.append("<item jid='").append(esc(room)).append("' members='")
                                .append(esc(String.join(",", members))).append("'/>");
                    });
                    return head + query + list + "</query></iq>";
                }
                case "eicms:gs:list poll": {
                    // the groups the user is a member of: each its id, name and members' count
                    StringBuilder list = new StringBuilder();
                    GROUPS.forEach((gid, members) -> {
                        if (members.containsKey(me)) list.append("<item id='").append(esc(gid)).append("' name='")
                                .append(esc(NAMES.getOrDefault(gid, ""))).append("' count='").append(members.size()).append("'/>");
                    });
                    return head + query + list + "</query></iq>";
                }
                case "eicms:gs:groups search": {
                    // the groups whose name holds the words sought (any case), by id, the page asked (count a page, current
                    // from 1): each its id, name, options and creation time, and members' count; and the number found
                    String words = q.text("keywords") == null ? "" : q.text("keywords").trim().toLowerCase();
                    List<String> found = new ArrayList<>();
                    NAMES.forEach((gid, name) -> { if (!words.isEmpty() && name.toLowerCase().contains(words)) found.add(gid); });
                    java.util.Collections.sort(found);
                    Stanza page = q.find("page");
                    int count = Integer.parseInt(page == null ? "20" : page.attrs.getOrDefault("count", "20"));
                    int current = Math.max(1, Integer.parseInt(page == null ? "1" : page.attrs.getOrDefault("current", "1")));
                    StringBuilder list = new StringBuilder();
                    for (String gid : found.subList(Math.min((current - 1) * count, found.size()), Math.min(current * count, found.size()))) {
                        list.append("<group id='").append(esc(gid)).append("' name='").append(esc(NAMES.get(gid))).append("'>")
                                .append(OPTIONS.getOrDefault(gid, "")).append("<member count='").append(GROUPS.get(gid).size()).append("'/></group>");
                    }
                    return head + query + "<page count='" + count + "' current='" + current + "' total='" + found.size() + "'/>"
                            + list + "</query></iq>";
                }
                case "eicms:gs:info poll": {
                    // the group as held: its options and creation time and its members' count (no limit given)
                    String gid = q.find("group") == null ? "" : q.find("group").attr("id");
                    Map<String, String> members = GROUPS.get(gid == null ? "" : gid);
                    if (members == null) return head + query + "<error><group-not-exists/></error></query></iq>";
                    return head + query + "<group id='" + esc(gid) + "'>" + OPTIONS.getOrDefault(gid, "")
                            + "<member count='" + members.size() + "'/></group></query></iq>";
                }
                case "eicms:gs:user poll":
                case "eicms:gs:user poll_admin": {
                    // the group's members as held: jid, account (the jid's name part) and role; a group not held is an error
                    String gid = q.find("group") == null ? "" : q.find("group").attr("id");
                    Map<String, String> members = GROUPS.get(gid == null ? "" : gid);
                    if (members == null) {
                        return head + query + "<error><group-not-exists/></error></query></iq>";
                    }
                    StringBuilder list = new StringBuilder();
                    synchronized (members) {
                        members.forEach((m, role) -> list.append("<u i='").append(esc(m)).append("' n='")
                                .append(esc(m.replaceAll("@.*", ""))).append("' r='").append(role).append("'/>"));
                    }
                    return head + query + "<group id='" + esc(gid) + "'/><member count='" + members.size() + "'>"
                            + list + "</member></query></iq>";
                }
                case "eicms:friend:search match_search": {
                    // the user whose account, mobile or email is the key, with the kind of key it matched; else no item
                    String key = q.text("key") == null ? "" : q.text("key").toLowerCase();
                    String[] found = FRIEND_USERS.get(key);
                    if (found == null && StartRoutes.ACCOUNTS.containsKey(key) && "1".equals(FOUND_BY_MOBILE.getOrDefault(
                            StartRoutes.ACCOUNTS.get(key)[1], "1"))) {
                        found = new String[]{StartRoutes.ACCOUNTS.get(key)[1], key, "account"};
                    }
                    return head + query + (found == null ? "" : "<item jid='" + esc(found[0]) + "' name='" + esc(found[1])
                            + "' type='" + esc(found[2]) + "'/>") + "</query></iq>";
                }
                case "eicms:friend:contacts add":
                case "eicms:friend:contacts get": {
                    // each phone number sent that a user has as its mobile: that user, the number's hash as the client
                    // makes it (Base58 of its MD5) and level 1 (a user who may be asked); numbers of no user: no item
                    StringBuilder items = new StringBuilder();
                    for (String number : (q.text("contacts") == null ? "" : q.text("contacts")).split(",")) {
                        String[] u = FRIEND_USERS.get(number.trim());
                        if (u != null && "mobile".equals(u[2])) {
                            items.append("<item jid='").append(esc(u[0])).append("' name='").append(esc(u[1]))
                                    .append("' mobile_hash='").append(esc(mobileHash(number.trim()))).append("' level='1'/>");
                        }
                    }
                    return head + query + items + "</query></iq>";
                }
                case "eicms:friend:manage request":
                case "eicms:friend:manage add":
                case "eicms:friend:manage accept_request":
                case "eicms:friend:manage remove": {
                    // a user of the server: asked (request, add), made a friend of one who asked (accept), or dropped
                    String other = q.text("user") == null ? "" : q.text("user").trim();
                    if (!known(other)) return error(id, "cancel", "item-not-found");
                    String what = s.action().replaceAll(".* ", "");
                    if (what.equals("accept_request") && !REQUESTS.getOrDefault(me, Set.of()).remove(other)) {
                        return error(id, "cancel", "item-not-found");
                    }
                    if (what.equals("add") && "1".equals(VERIFY.getOrDefault(other, "1"))) {
                        // the user asked verifies requests (their setting): the asker sends a request with a text
                        return head + query + "<code>6</code></query></iq>";
                    }
                    if (what.equals("remove")) {
                        FRIENDS.getOrDefault(me, new java.util.HashSet<>()).remove(other);
                        FRIENDS.getOrDefault(other, new java.util.HashSet<>()).remove(me);
                    } else if (what.equals("request")) {
                        REQUESTS.computeIfAbsent(other, k -> ConcurrentHashMap.newKeySet()).add(me);
                        // the user asked is told (now, or at their next login)
                        carry(other, friendEvent(me, "request", other, q.text("desc")));
                    } else {
                        // accepted, or added where the user asked lets anyone add them: friends both ways, each told
                        FRIENDS.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(other);
                        FRIENDS.computeIfAbsent(other, k -> ConcurrentHashMap.newKeySet()).add(me);
                        carry(other, friendEvent(me, what.equals("add") ? "add" : "accept_request", other, null));
                        carry(me, friendEvent(other, "add", me, null));
                    }
                    return head + query + "</query></iq>";
                }
                case "eicms:friend:list poll": {
                    // the user's friends, and the version of the list (its size)
                    StringBuilder items = new StringBuilder();
                    Set<String> friends = FRIENDS.getOrDefault(me, Set.of());
                    friends.forEach(f -> items.append("<item jid='").append(esc(f)).append("' name='").append(esc(nameOf(f)))
                            .append("' level='2'/>"));
                    return head + query + "<version>" + friends.size() + "</version>" + items + "</query></iq>";
                }
                case "eicms:friend:setting update": {
                    // may others find the user by the mobile (by_mobile), and do their requests need the user's
                    // accept (the kept setting that the client sends as the value)
                    Stanza found = q.find("can_found");
                    if (found != null && found.attr("by_mobile") != null) FOUND_BY_MOBILE.put(me, found.attr("by_mobile").trim());
                    if (found != null && !found.text.trim().isEmpty()) VERIFY.put(me, found.text.trim());
                    return head + query + "</query></iq>";
                }
                case "eicms:friend:setting poll":
                    return head + query + "<setting search='" + esc(FOUND_BY_MOBILE.getOrDefault(me, "1"))
                            + "' verify='" + esc(VERIFY.getOrDefault(me, "1")) + "'/></query></iq>";
                case "eicms:ft create-task": {
                    // a chat file's task (ImRoutes keeps it): its place on the file server; an empty file is refused
                    String place = ImRoutes.createTask(q, me);
                    return place == null ? error(id, "cancel", "not-allowed") : head + query + place + "</query></iq>";
                }
                case "eicms:ft commit-formal": {
                    // the task's file is done: accepted when the file server holds all of it; a single chat's file
                    // (type normal) is then given to the peer (ImRoutes.file: "/fu:<sid>/", its name and size)
                    if (!ImRoutes.commit(q.text("sid"))) return error(id, "cancel", "item-not-found");
                    Stanza kind = q.find("file");
                    Stanza file = kind != null && "normal".equals(kind.attr("type")) ? ImRoutes.file(q.text("sid")) : null;
                    if (file != null) message(file);
                    return head + query + "</query></iq>";
                }
                case "eicms:ft get-token": {
                    // a chat file the asker may fetch, by its sid (ImRoutes keeps it): its place on the file server
                    String place = ImRoutes.fileToken(q.text("sid"), me);
                    return place == null ? error(id, "cancel", "item-not-found") : head + query + place + "</query></iq>";
                }
                case "eicms:ft download_img_file": {
                    // a chat file the asker may fetch (ImRoutes keeps it): its place on the file server; else not found
                    String place = ImRoutes.downloadImage(q, me);
                    return place == null ? error(id, "cancel", "item-not-found") : head + query + place + "</query></iq>";
                }
                case "eicms:chat:history poll_list":
                case "eicms:muc:history poll_list":
                case "eicms:gs:history poll_list3": {
                    // the messages carried in the chat with the user named (or the room, or the group), the latest
                    // so many of them
                    Stanza with = q.find("user") != null ? q.find("user") : q.find("group");
                    String other = with != null ? with.attr(with.name.equals("user") ? "jid" : "id") : q.text("roomid");
                    Stanza limit = q.find("msg") != null ? q.find("msg") : q.find("record");
                    List<String> items = new ArrayList<>();
                    for (ChatMessage m : chatMessages) {
                        boolean chat = ns.equals("eicms:chat:history");
                        if (chat ? m.from.equals(me) && m.target.equals(other) || m.from.equals(other) && m.target.equals(me)
                                : m.target.equals(other)) {
                            items.add("<item from='" + esc(m.from) + "' client_id='" + esc(m.clientId) + "' t='" + esc(m.time)
                                    + "'>" + esc(m.body) + "</item>");
                        }
                    }
                    int num = Integer.parseInt(limit == null ? "20" : limit.attrs.getOrDefault("num", limit.attrs.getOrDefault("number", "20")));
                    return head + query + String.join("", items.subList(Math.max(0, items.size() - num), items.size()))
                            + "</query></iq>";
                }
                case "eicms:msg_status chat_read":
                case "eicms:msg_status muc_read":
                case "eicms:msg_status group_read":
                    // the user has read the messages up to that one
                    READ.put(me + " " + s.action(), q.find("msg") == null ? "" : q.find("msg").attrs.getOrDefault("id", ""));
                    return head + query + "</query></iq>";
                case "eicms:un:info:card": {
                    // a user's card: the name, and the signature they set
                    String who = q.text("id") == null ? "" : q.text("id").trim();
                    if (!known(who)) return error(id, "cancel", "item-not-found");
                    return head + query + "<vCard jid='" + esc(who) + "'><FN>" + esc(nameOf(who)) + "</FN><DESC>"
                            + esc(SIGNS.getOrDefault(who, "")) + "</DESC></vCard></query></iq>";
                }
                case "eicms:udef group-ver":
                case "eicms:udef group-list": {
                    // the user's own groups: their version (of names and members), or each with its id (its place),
                    // name, version and member count
                    Map<String, Set<String>> groups = new LinkedHashMap<>(CUSTOM_GROUPS.getOrDefault(me, Map.of()));
                    if (s.action().endsWith("ver")) {
                        return head + query + "<version>" + Integer.toHexString(groups.hashCode()) + "</version></query></iq>";
                    }
                    StringBuilder list = new StringBuilder();
                    int n = 0;
                    for (Map.Entry<String, Set<String>> g : groups.entrySet()) {
                        list.append("<group id='u").append(++n).append("' name='").append(esc(g.getKey())).append("' ver='")
                                .append(Integer.toHexString(g.getValue().hashCode())).append("' role='").append(g.getValue().size())
                                .append("'/>");
                    }
                    return head + query + list + "</query></iq>";
                }
                case "eicms:udef group-user": {
                    // the members of one of the user's own groups, by its id (its place, as group-list gives it)
                    List<Set<String>> groups = new ArrayList<>(CUSTOM_GROUPS.getOrDefault(me, Map.of()).values());
                    String gid = q.text("group") == null ? "" : q.text("group").trim();
                    int n = gid.matches("u[0-9]+") ? Integer.parseInt(gid.substring(1)) : 0;
                    if (n < 1 || n > groups.size()) return error(id, "cancel", "item-not-found");
                    StringBuilder items = new StringBuilder();
                    groups.get(n - 1).forEach(m -> items.append("<item jid='").append(esc(m)).append("' name='")
                            .append(esc(nameOf(m))).append("'/>"));
                    return head + query + "<group id='" + esc(gid) + "'>" + items + "</group></query></iq>";
                }
                case "eicms:un:org:buddy": {
                    // the users of a company in contact with the user's (the account stand-in's of that company)
                    String cid = q.find("company") == null ? "" : q.find("company").attr("id");
                    if (!PARTNERS.getOrDefault(me.replaceAll(".*@", ""), Map.of()).containsKey(cid)) {
                        return error(id, "cancel", "not-allowed");
                    }
                    // each with its department (StartRoutes.DEPARTMENTS) and title (ScreensRoutes.ADMINS), "0" for none
                    StringBuilder items = new StringBuilder();
                    Set<String> named = new java.util.LinkedHashSet<>();
                    for (Map.Entry<String, String[]> a : StartRoutes.ACCOUNTS.entrySet()) {
                        for (int i = 1; i + 1 < a.getValue().length; i += 2) {
                            if (a.getValue()[i].endsWith("@" + cid)) {
                                String jid = a.getValue()[i], dept = StartRoutes.DEPARTMENTS.getOrDefault(a.getKey(), ""), title = "";
                                for (String[] admin : ScreensRoutes.ADMINS.getOrDefault(cid, List.of())) {
                                    if (admin[0].equals(jid)) title = admin[2];
                                }
                                named.add("<dept id='" + esc(dept.isEmpty() ? "0" : dept) + "' name='" + esc(dept) + "'/>");
                                named.add("<title id='" + esc(title.isEmpty() ? "0" : title) + "' name='" + esc(title) + "'/>");
                                items.append("<item id='").append(esc(jid.replaceAll("@.*", ""))).append("' name='")
                                        .append(esc(a.getKey())).append("' dept='").append(esc(dept.isEmpty() ? "0" : dept))
                                        .append("' title='").append(esc(title.isEmpty() ? "0" : title)).append("'/>");
                            }
                        }
                    }
                    return head + query + "<company id='" + esc(cid) + "' ver='" + esc(StartRoutes.organisationVersion(cid))
                            + "'>" + String.join("", named) + items + "</company></query></iq>";
                }
                case "eicms:un:list org-ver":
                case "eicms:un:list org-list": {
                    // the companies in contact with the user's: their version, or each with its id, name, code (its id),
                    // the count of its users here and its version
                    Map<String, String> partners = new LinkedHashMap<>(PARTNERS.getOrDefault(me.replaceAll(".*@", ""), Map.of()));
                    if (s.action().endsWith("ver")) {
                        return head + query + "<version>" + Integer.toHexString(partners.hashCode()) + "</version></query></iq>";
                    }
                    StringBuilder list = new StringBuilder();
                    for (Map.Entry<String, String> c : partners.entrySet()) {
                        long users = StartRoutes.ACCOUNTS.values().stream().filter(a -> a[1].endsWith("@" + c.getKey())).count();
                        list.append("<org id='").append(esc(c.getKey())).append("' name='").append(esc(c.getValue()))
                                .append("' code='").append(esc(c.getKey())).append("' count='").append(users).append("' ver='")
                                .append(Integer.toHexString(StartRoutes.organisationVersion(c.getKey()).hashCode())).append("'/>");
                    }
                    return head + query + list + "</query></iq>";
                }
                case "eicms:msg deliver": {
                    // a broadcast to the users named (uids of the sender's company), or a reply (nc-type revert) to the
                    // sender of the message it names: kept under a new id, each addressee told (a sync push naming it,
                    // now or at their next login), who then asks for it (poll)
                    String mid = String.valueOf(ids.incrementAndGet()), parent = null;
                    Set<String> to = new java.util.LinkedHashSet<>();
                    if ("revert".equals(q.text("nc-type"))) {
                        parent = q.text("mid") == null ? "" : q.text("mid").trim();
                        if (!BROADCASTS.containsKey(parent)) return error(id, "cancel", "item-not-found");
                        to.add(BROADCASTS.get(parent)[0]);
                    } else {
                        for (String u : (q.text("users") == null ? "" : q.text("users")).split(",")) {
                            if (!u.trim().isEmpty()) to.add(u.trim() + "@" + me.replaceAll(".*@", ""));
                        }
                    }
                    Stanza form = q.find("form"), body = q.find("body");
                    BROADCASTS.put(mid, new String[]{me, nameOf(me), q.text("subject"), q.text("body"),
                            q.find("delivery") == null ? "0" : q.find("delivery").attrs.getOrDefault("nc", "0"), parent,
                            form == null ? "" : form.text, form == null ? "" : form.attrs.getOrDefault("roomid", ""),
                            body == null ? "0" : body.attrs.getOrDefault("face", "0"), String.valueOf(System.currentTimeMillis()),
                            String.join(",", to)});
                    for (String user : to) {
                        carry(user, "<message from='" + esc(domain) + "' to='" + esc(user) + "' type='headline'>"
                                + "<x xmlns='eicms:m_sync'><brt ids='" + mid + "'/></x></message>");
                    }
                    return head + query + "<mid>" + mid + "</mid></query></iq>";
                }
                case "eicms:msg poll": {
                    // the broadcasts and replies asked for by id that went to the user
                    StringBuilder items = new StringBuilder();
                    for (String mid : (q.text("ids") == null ? "" : q.text("ids")).split(",")) {
                        String[] n = NOTICES.get(mid.trim());
                        if (n != null && n[0].equals(me)) {
                            items.append("<item mid='").append(esc(mid.trim())).append("' ").append(n[1]).append(" stamp='")
                                    .append(System.currentTimeMillis()).append("'><body>").append(esc(n[2])).append("</body></item>");
                        }
                        String[] b = BROADCASTS.get(mid.trim());
                        if (b == null || !java.util.Arrays.asList(b[10].split(",")).contains(me)) continue;
                        items.append("<item mid='").append(esc(mid.trim())).append("' from='").append(esc(b[0])).append("' name='")
                                .append(esc(b[1])).append("' stamp='").append(b[9]).append("' nc='").append(esc(b[4]))
                                .append("' form='").append(esc(b[6])).append("' roomid='").append(esc(b[7]))
                                .append(b[5] == null ? "" : "' parent='" + esc(b[5])).append("'><subject>").append(esc(b[2]))
                                .append("</subject><body face='").append(esc(b[8])).append("'>").append(esc(b[3])).append("</body></item>");
                    }
                    return head + query + items + "</query></iq>";
                }
                case "eicms:un:manage accept_subscription": {
                    // a union notice of the user's accepted (its invitation id, the asking company): both companies in contact
                    String[] n = NOTICES.get(q.text("invite_id") == null ? "" : q.text("invite_id").trim());
                    String cid = q.find("buddy") == null ? "" : q.find("buddy").attr("id"), mine = me.replaceAll(".*@", "");
                    if (n == null || !n[0].equals(me) || !n[1].contains("cid='" + esc(cid) + "'")) {
                        return error(id, "cancel", "item-not-found");
                    }
                    String other = n[1].replaceAll(".* company='([^']*)'.*", "$1");
                    addPartner(mine, companyName(mine), cid, other);
                    return head + query + "</query></iq>";
                }
                case "eicms:dept ver":
                    // the company's organisation (StartRoutes computes it from its accounts): its version, its members
                    return head + query + "<version>" + StartRoutes.organisationVersion(me.replaceAll(".*@", ""))
                            + "</version></query></iq>";
                case "eicms:dept m-company":
                    return head + query + StartRoutes.organisation(me.replaceAll(".*@", "")) + "</query></iq>";
                default:
                    System.err.println("xmpp stand-in: no answer computed for " + s.action());
                    return error(id, "cancel", "feature-not-implemented");
            }
        }

        // <message to type client_id>: kept as sent, and carried to the addressee (or the group's members but the sender)
        private void message(Stanza s) {
            if (chatJid == null) return;
            Set<String> room = ROOMS.get(bare(s.attr("to")));
            if (room != null && s.find("invite") != null) {
                // an invitation into a room its sender is in: the users named become its members, each is told (now,
                // or at their next login)
                if (room.contains(chatJid)) {
                    for (Stanza x : s.children) for (Stanza i : x.children) if ("invite".equals(i.name) && room.add(bare(i.attr("to")))) {
                        carry(bare(i.attr("to")), "<message from='" + esc(bare(s.attr("to"))) + "' id='r" + ids.incrementAndGet()
                                + "'><x xmlns='http://jabber.org/protocol/muc#user'><invite from='" + esc(chatJid) + "'/></x></message>");
                    }
                }
                return;
            }
            // a single chat's picture notify (eicms:chat_notify, the image of a file this user committed sent): the peer is given the
            // picture as a client reads one (ImRoutes.picture: eicms:thumb_msg); a failed one is carried to no one
            Stanza notify = s.find("x");
            if (notify != null && "eicms:chat_notify".equals(notify.attr("xmlns")) && room == null
                    && !GROUPS.containsKey(bare(s.attr("to")))) {
                Stanza image = notify.find("image");
                Stanza picture = image == null || !"success".equals(image.attr("status")) ? null
                        : ImRoutes.picture(chatJid, bare(s.attr("to")), image.attr("id"));
                if (picture == null) return;
                Stanza given = new Stanza(s.name);
                given.attrs.putAll(s.attrs);
                given.attrs.put("type", "chat");
                given.children.addAll(s.children);
                given.children.set(given.children.indexOf(notify), picture);
                s = given;
            }
            // a room's message comes from the room, under its sender's jid
            if (room != null) s.attrs.put("from", bare(s.attr("to")) + "/" + chatJid);
            // the server gives it its id and time, and names its sender
            s.attrs.putIfAbsent("id", "m" + ids.incrementAndGet());
            s.attrs.putIfAbsent("t", String.valueOf(System.currentTimeMillis()));
            if (s.find("from") == null) {
                Stanza name = new Stanza("from");
                name.attrs.put("name", nameOf(chatJid));
                s.children.add(0, name);
            }
            ChatMessage m = new ChatMessage(chatJid, s);
            chatMessages.add(m);
            for (String member : members(m.target)) {
                if (!member.equals(chatJid)) carry(member, m.xml);
            }
        }

        // who a message to that address reaches: a room's or a group's members, else the user it names
        private Set<String> members(String to) {
            return ROOMS.containsKey(to) ? ROOMS.get(to) : GROUPS.getOrDefault(to, Map.of(to, "")).keySet();
        }

        // the error as XMPP gives it and as the app's handlers read it too (in the query, which they echo)
        private String error(String id, String type, String condition) {
            return "<iq type='error' id='" + esc(id) + "'><query><error><" + condition + "/></error></query><error type='"
                    + type + "'><" + condition + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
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
}
