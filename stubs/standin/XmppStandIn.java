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
                XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                // a whitespace keep-alive arrives as a read of nothing but blanks between stanzas
                p.setInput(new java.io.FilterReader(new InputStreamReader(socket.getInputStream(),
                        StandardCharsets.UTF_8)) {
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
                    if (event == XmlPullParser.START_TAG && p.getDepth() == 1) {
                        String to = p.getAttributeValue(null, "to");
                        if (to != null && !to.isEmpty()) {
                            domain = to;
                        }
                        send("<?xml version=\"1.0\"?><stream:stream xmlns=\"jabber:client\""
                                + " xmlns:stream=\"http://etherx.jabber.org/streams\" id=\""
                                + UUID.randomUUID().toString().substring(0, 8) + "\" from=\"" + esc(domain)
                                + "\" version=\"1.0\"><stream:features/>");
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
                        break;
                    }
                    event = p.next();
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

        private void iq(XmlPullParser p) throws Exception {
            String id = p.getAttributeValue(null, "id");
            String type = p.getAttributeValue(null, "type");
            Map<String, String> fields = new ConcurrentHashMap<>();
            boolean auth = false;
            int depth = p.getDepth();
            int event = p.next();
            while (!(event == XmlPullParser.END_TAG && p.getDepth() == depth)) {
                if (event == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
                    auth = "query".equals(p.getName()) && "jabber:iq:auth".equals(p.getNamespace());
                } else if (event == XmlPullParser.START_TAG && auth && p.getDepth() == depth + 2) {
                    fields.put(p.getName(), p.nextText());
                }
                event = p.next();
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
