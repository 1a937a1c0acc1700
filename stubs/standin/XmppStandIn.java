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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the push server and the chat server (XMPP servers), which can't be had: a small XMPP server on 127.0.0.1 that
 * opens streams, checks non-SASL logins (jabber:iq:auth) against the accounts it is given, records presence
 * and whitespace keep-alives, and sends a logged-in user the notification iqs it is asked to push; it keeps the chat
 * messages the clients send and hands the chat clients' streams the messages it is asked to deliver.
 * A stream opened with encryption='tls' (the chat client's) goes on over TLS after its features (the JDK's TLS, with
 * a key made at run time by the JDK's keytool; the JVM's trust store is pointed at its certificate, as a device
 * trusts its server's), then takes the chat login: an access token (jabber:iq:auth authn-token) that the account
 * server stand-in (StartRoutes) issued, for its account's jid; the resource's bind and the session; it answers and counts the chat client's pings (eicms:ping).
 * Port: system property "standin.xmpp.port", else an ephemeral one.
 */
public final class XmppStandIn {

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
    private javax.net.ssl.SSLContext tls;
    private volatile boolean answerPings = true;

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

    /** The full jids (jid/resource) of the chat sessions started, oldest first. */
    public java.util.List<String> chatSessions() {
        return new java.util.ArrayList<>(chatSessions);
    }

    /** Whether the chat client's pings are answered (not, as a server that hangs does). */
    public void answerPings(boolean answer) {
        answerPings = answer;
    }

    /** The pings a chat jid's sessions sent. */
    public int pings(String jid) {
        return pings.getOrDefault(jid, 0);
    }

    /** A chat message as a client sent it: its addressee, type, client id and text. */
    public static final class ChatMessage {
        public final String to;
        public final String type;
        public final String clientId;
        public final String body;

        ChatMessage(String to, String type, String clientId, String body) {
            this.to = to;
            this.type = type;
            this.clientId = clientId;
            this.body = body;
        }
    }

    /** The chat messages the clients sent, oldest first. */
    public java.util.List<ChatMessage> chatMessages() {
        return new java.util.ArrayList<>(chatMessages);
    }

    /**
     * Delivers a stanza on every open stream that has not logged in to the push service (the chat clients' streams),
     * as the server hands a client its messages. The number of streams it went to.
     */
    public int deliverToChatStreams(String stanza) {
        int count = 0;
        for (Session s : sessions) {
            if (s.user == null && s.out != null && s.send(stanza)) {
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

    // the server's TLS: a key pair and self-signed certificate for 127.0.0.1 made now, trusted by this JVM's clients
    private synchronized javax.net.ssl.SSLContext tls() throws Exception {
        if (tls == null) {
            java.io.File store = java.io.File.createTempFile("standin-xmpp", ".p12");
            store.delete();
            store.deleteOnExit();
            String keytool = System.getProperty("java.home") + java.io.File.separator + "bin" + java.io.File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
            try (java.io.InputStream in = new java.io.FileInputStream(store)) {
                ks.load(in, "standin".toCharArray());
            }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(
                    javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        }
        return tls;
    }

    private static void el(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private final class Session {
        final Socket socket;
        volatile Writer out;
        String domain = "localhost";
        String user;
        String jid;
        String chatJid;
        volatile boolean available;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(String xml) {
            try {
                out.write(xml);
                out.flush();
                return true;
            } catch (IOException e) {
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
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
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
                    javax.net.ssl.SSLContext context = secured ? tls() : null;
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
                    if ("iq".equals(p.getName())) {
                        iq(p);
                    } else if ("message".equals(p.getName())) {
                        message(p);
                    } else if ("presence".equals(p.getName())) {
                        available = !"unavailable".equals(p.getAttributeValue(null, "type"));
                        skip(p);
                    } else {
                        skip(p);
                    }
                } else if (event == XmlPullParser.END_TAG && p.getDepth() == 1) {
                    send("</stream:stream>");
                    return null;
                }
                event = p.next();
            }
            return null;
        }

        private void iq(XmlPullParser p) throws Exception {
            String id = p.getAttributeValue(null, "id");
            String type = p.getAttributeValue(null, "type");
            Map<String, String> fields = new ConcurrentHashMap<>();
            boolean auth = false;
            String ns = null;
            int depth = p.getDepth();
            int event = p.next();
            while (!(event == XmlPullParser.END_TAG && p.getDepth() == depth)) {
                if (event == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
                    auth = "query".equals(p.getName()) && "jabber:iq:auth".equals(p.getNamespace());
                    ns = p.getNamespace();
                } else if (event == XmlPullParser.START_TAG && p.getDepth() == depth + 2
                        && (auth || "urn:ietf:params:xml:ns:xmpp-bind".equals(ns))) {
                    fields.put(p.getName(), p.nextText());
                }
                event = p.next();
            }
            if (chat(id, ns, fields)) {
                return;
            }
            if (!auth) {
                if ("get".equals(type) || "set".equals(type)) {
                    send("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
                }
                return;
            }
            if ("get".equals(type)) {
                send("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:auth\"><username>"
                        + esc(fields.getOrDefault("username", "")) + "</username><password/><resource/></query></iq>");
                return;
            }
            String name = fields.getOrDefault("username", "").toLowerCase();
            String expected = accounts.get(name);
            if (expected == null || !expected.equals(fields.get("password"))) {
                send("<iq type=\"error\" id=\"" + esc(id) + "\"><error type=\"auth\"><not-authorized"
                        + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                return;
            }
            user = name;
            String bare = name.contains("@") ? name : name + "@" + domain;
            jid = bare + "/" + fields.getOrDefault("resource", "push");
            online.put(user, this);
            logins.merge(user, 1, Integer::sum);
            send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(jid) + "\"/>");
        }

        // The chat login (token auth, bind, session) and the chat client's pings; false for what is not the chat's.
        private boolean chat(String id, String ns, Map<String, String> fields) {
            String refused = "<iq type=\"error\" id=\"" + esc(id) + "\"><error type=\"auth\"><not-authorized"
                    + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
            if ("jabber:iq:auth".equals(ns) && fields.containsKey("authn-token")) {
                // an access token that the account server (StartRoutes) issued, for its account's jid
                String name = StartRoutes.TOKENS.get(fields.get("authn-token"));
                String bare = name == null || !StartRoutes.ACCOUNTS.containsKey(name) ? null
                        : StartRoutes.SWITCHED.getOrDefault(fields.get("authn-token"), StartRoutes.ACCOUNTS.get(name)[1]);
                if (bare == null) {
                    send(refused);
                    return true;
                }
                chatJid = bare;
                send("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:auth\"><jid>" + esc(bare)
                        + "</jid><account>" + esc(bare.substring(0, bare.indexOf('@') < 0 ? bare.length() : bare.indexOf('@')))
                        + "</account></query></iq>");
                return true;
            }
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
                if (chatJid == null) {
                    send(refused);
                    return true;
                }
                jid = chatJid + "/" + fields.getOrDefault("resource", "mga");
                send("<iq type=\"result\" id=\"" + esc(id) + "\"><bind xmlns=\"" + ns + "\"><jid>" + esc(jid)
                        + "</jid></bind></iq>");
                return true;
            }
            if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns)) {
                if (chatJid == null || jid == null) {
                    send(refused);
                    return true;
                }
                chatSessions.add(jid);
                send("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
                return true;
            }
            if ("eicms:ping".equals(ns) && chatJid != null) {
                pings.merge(chatJid, 1, Integer::sum);
                if (answerPings) {
                    send("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
                }
                return true;
            }
            return false;
        }

        // <message to type client_id><body>text</body>(extensions)</message>: kept with its body's text
        private void message(XmlPullParser p) throws Exception {
            String to = p.getAttributeValue(null, "to");
            String type = p.getAttributeValue(null, "type");
            String clientId = p.getAttributeValue(null, "client_id");
            String body = null;
            int depth = p.getDepth();
            int event = p.next();
            while (!(event == XmlPullParser.END_TAG && p.getDepth() == depth)) {
                if (event == XmlPullParser.START_TAG && p.getDepth() == depth + 1 && "body".equals(p.getName())) {
                    body = p.nextText();
                }
                event = p.next();
            }
            chatMessages.add(new ChatMessage(to, type, clientId, body));
        }

        private void skip(XmlPullParser p) throws Exception {
            int depth = p.getDepth();
            int event = p.next();
            while (!(event == XmlPullParser.END_TAG && p.getDepth() == depth)) {
                event = p.next();
            }
        }
    }
}
