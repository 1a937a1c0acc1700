package org.c.a;

import org.c.a.b.f_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Replacement of the push connection's XMPP client library (a modified fork, served by no registry): an XMPP
 * connection over a TCP socket. connect() opens the stream; a reader thread parses what the server sends
 * (iq stanzas into packets, by the registered child-element parsers) and hands it to the collectors and
 * listeners; the end of the stream or a read failure is reported to the connection listeners.
 */
public class u extends c_2 {

    private static final Map<String, org.c.a.c.a_2> IQ_PROVIDERS = new ConcurrentHashMap<>();

    private Socket socket;
    private volatile boolean connected;
    private volatile boolean shuttingDown;
    private volatile String connectionId;

    public u(d_2 configuration) {
        super(configuration);
    }

    /** Registers the parser of the iq child element with this name and namespace. */
    public static void addIqProvider(String element, String namespace, org.c.a.c.a_2 provider) {
        IQ_PROVIDERS.put(element + " " + namespace, provider);
    }

    public void connect() throws v {
        final CountDownLatch opened = new CountDownLatch(1);
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(m.getHost(), m.getPort()), t_2.b());
            i = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            shuttingDown = false;
            connected = true;
            write("<stream:stream to=\"" + f_2.escape(e()) + "\" xmlns=\"jabber:client\""
                    + " xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(parser, opened);
                }
            }, "xmpp-reader");
            reader.setDaemon(true);
            reader.start();
            if (!opened.await(t_2.b(), TimeUnit.MILLISECONDS) || connectionId == null) {
                shutdown();
                throw new v("No stream from the server.");
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            shutdown();
            throw new v("Can't connect to " + m.getHost() + ":" + m.getPort() + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            shutdown();
            Thread.currentThread().interrupt();
            throw new v("Interrupted while connecting.");
        }
    }

    public String getConnectionID() {
        return connectionId;
    }

    @Override
    public boolean h() {
        return connected;
    }

    public boolean isConnected() {
        return h();
    }

    @Override
    public void a(f_2 packet) {
        try {
            write(packet.toXml());
        } catch (IOException e) {
            // a write failure shows as a read failure of the same socket
        }
    }

    private synchronized void write(String xml) throws IOException {
        if (i == null) {
            throw new IOException("not connected");
        }
        i.write(xml);
        i.flush();
    }

    /** Sends unavailable presence and closes the stream and the socket. */
    @Override
    public void b() {
        if (connected) {
            a(new org.c.a.b.h_2(org.c.a.b.h_2.b_2.unavailable));
        }
        shutdown();
    }

    /** Closes the stream and the socket without telling the listeners. */
    public void shutdown() {
        shuttingDown = true;
        connected = false;
        try {
            if (i != null) {
                write("</stream:stream>");
            }
        } catch (IOException ignored) {
            // the socket is going anyway
        }
        i = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void read(XmlPullParser parser, CountDownLatch opened) {
        Exception failure = null;
        boolean closedByServer = false;
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getDepth() == 1 && "stream".equals(parser.getName())) {
                        connectionId = parser.getAttributeValue(null, "id");
                        opened.countDown();
                    } else if (parser.getDepth() == 2) {
                        if ("iq".equals(parser.getName())) {
                            received(parseIq(parser));
                        } else if ("error".equals(parser.getName())) {
                            throw new v("Stream error from the server.");
                        } else {
                            skip(parser);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
                    closedByServer = true;
                    break;
                }
                event = parser.next();
            }
            if (!closedByServer) {
                failure = new IOException("Connection lost.");
            }
        } catch (Exception e) {
            failure = e;
        }
        opened.countDown();
        boolean byUs = shuttingDown;
        connected = false;
        if (!byUs) {
            shutdown();
            for (org.c.a.f_2 l : connectionListeners) {
                if (failure == null) {
                    l.a();
                } else {
                    l.a(failure);
                }
            }
        }
    }

    private org.c.a.b.d_2 parseIq(XmlPullParser parser) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        String to = parser.getAttributeValue(null, "to");
        String from = parser.getAttributeValue(null, "from");
        org.c.a.b.d_2.a_2 type = org.c.a.b.d_2.a_2.fromWire(parser.getAttributeValue(null, "type"));
        org.c.a.b.d_2 iq = null;
        String error = null;
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                org.c.a.c.a_2 provider = IQ_PROVIDERS.get(parser.getName() + " " + parser.getNamespace());
                if ("error".equals(parser.getName())) {
                    error = firstChildName(parser);
                } else if (provider != null) {
                    int childDepth = parser.getDepth();
                    iq = provider.a(parser);
                    while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == childDepth)) {
                        parser.next();
                    }
                } else if ("query".equals(parser.getName()) && "jabber:iq:auth".equals(parser.getNamespace())) {
                    iq = parseAuthentication(parser);
                } else {
                    skip(parser);
                }
            }
            event = parser.next();
        }
        if (iq == null) {
            iq = new org.c.a.b.d_2() {
                @Override
                public String getChildElementXml() {
                    return null;
                }
            };
        }
        iq.i(id);
        iq.setTo(to);
        iq.setFrom(from);
        iq.a(type);
        iq.setError(error);
        return iq;
    }

    private static org.c.a.b.a_2 parseAuthentication(XmlPullParser parser) throws Exception {
        org.c.a.b.a_2 auth = new org.c.a.b.a_2();
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text = parser.nextText();
                if ("username".equals(name)) {
                    auth.c(text);
                } else if ("password".equals(name)) {
                    auth.b(text);
                } else if ("digest".equals(name)) {
                    auth.d(text);
                } else if ("resource".equals(name)) {
                    auth.e(text);
                }
            }
            event = parser.next();
        }
        return auth;
    }

    private static String firstChildName(XmlPullParser parser) throws Exception {
        String name = null;
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG && name == null) {
                name = parser.getName();
            }
            event = parser.next();
        }
        return name;
    }

    private static void skip(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        int event = parser.next();
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            event = parser.next();
        }
    }
}
