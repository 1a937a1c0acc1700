package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's servers (management, API, file and attendance servers), which can't be had: a small HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the calls the jobs make, computed from what it is sent.
 * Port: system property "standin.port", else an ephemeral one. The app's URL settings are pointed at {@link #baseUrl()}.
 *
 * Each part adds its routes in one class next to this one, named standin.&lt;Part&gt;Routes (e.g. standin.StartRoutes),
 * implementing {@link Routes}; {@link #start()} finds and registers every such class that exists.
 */
public final class StandInServer {

    /** One part's routes: register them with {@link StandInServer#route}. */
    public interface Routes {
        void register(StandInServer server);
    }

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static final String[] PARTS = {"Api", "Start", "Model", "Messaging", "Db", "Protocol", "Uiframework", "Teldalin",
            "Attendance", "Netdisk", "Worklog", "Im", "Screens", "Services"};

    private static StandInServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every request received, latest last (for a test to see what the app sent). */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server once (registering every part's routes class) and returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer(Integer.getInteger("standin.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: " + e, e);
            }
            for (String part : PARTS) {
                Class<?> c;
                try {
                    c = Class.forName("standin." + part + "Routes");
                } catch (ClassNotFoundException e) {
                    continue;
                }
                try {
                    ((Routes) c.getDeclaredConstructor().newInstance()).register(instance);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private com.sun.net.httpserver.HttpsServer https;
    private static javax.net.ssl.SSLContext tls;

    /**
     * The stand-ins' TLS (this server's https and the chat server's): a key pair and self-signed certificate for
     * 127.0.0.1 made at the first call (the JDK's keytool), which this JVM's clients trust (javax.net.ssl.trustStore),
     * as a device trusts its servers'.
     */
    static synchronized javax.net.ssl.SSLContext tls() throws Exception {
        if (tls == null) {
            java.io.File store = java.io.File.createTempFile("standin-tls", ".p12");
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
            try (InputStream in = new java.io.FileInputStream(store)) {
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

    /**
     * "127.0.0.1:PORT" of the same routes over HTTPS (for the servers the app names by host and reaches by https://,
     * as the chat's file server): started at the first call, with the stand-ins' TLS ({@link #tls()}).
     */
    public synchronized String httpsHost() {
        if (https == null) {
            try {
                https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls()));
                https.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-https");
                    t.setDaemon(true);
                    return t;
                }));
                https.createContext("/", this::serve);
                https.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in https: " + e, e);
            }
        }
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    /**
     * Adds a route. pattern: "METHOD /path" or "/path" (any method); a path ending in "/*" matches every path below it.
     * The exact path wins over a prefix, the longest prefix over a shorter one.
     */
    public StandInServer route(String pattern, Handler handler) {
        routes.put(pattern.contains(" ") ? pattern : "* " + pattern, handler);
        return this;
    }

    private Handler find(String method, String path) {
        synchronized (routes) {
            Handler h = routes.get(method + " " + path);
            if (h == null) h = routes.get("* " + path);
            if (h != null) return h;
            Handler best = null;
            int bestLen = -1;
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String k = e.getKey();
                int sp = k.indexOf(' ');
                String m = k.substring(0, sp), p = k.substring(sp + 1);
                if ((m.equals("*") || m.equals(method)) && p.endsWith("/*")) {
                    String prefix = p.substring(0, p.length() - 1);
                    if (path.startsWith(prefix) && prefix.length() > bestLen) {
                        best = e.getValue();
                        bestLen = prefix.length();
                    }
                }
            }
            return best;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            received.add(req);
            Handler h = find(req.method, req.path);
            reply = h == null ? Reply.status(404, "no route " + req.method + " " + req.path) : h.handle(req);
        } catch (Throwable t) {
            reply = Reply.status(500, String.valueOf(t));
        }
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /** What the app sent. */
    public static final class Request {
        public final String method, path, rawQuery;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            query = parseForm(rawQuery);
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), String.join(",", e.getValue()));
            }
            body = readAll(ex.getRequestBody());
        }

        /** A header by its name, any case; null when absent. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body's form fields (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            return parseForm(bodyText());
        }

        /** A parameter from the query, else from a form body. */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form().get(name);
        }
    }

    /** What the server answers. */
    public static final class Reply {
        public final int code;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int code, byte[] body, String contentType) {
            this.code = code;
            this.body = body;
            if (contentType != null) headers.put("Content-Type", contentType);
        }

        public static Reply json(String json) {
            return new Reply(200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply text(String text) {
            return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        public static Reply status(int code, String text) {
            return new Reply(code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Starts the server alone and keeps it running (for trying it by hand). */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in server at " + start().baseUrl());
        Thread.currentThread().join();
    }
}
