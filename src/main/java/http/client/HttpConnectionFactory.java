/*
 * Opens an HttpURLConnection for a SendDataBean, choosing http or https from the URL text. It
 * routes through the HTTP proxy in NetworkInfo2's static fields when allowed, then sets method,
 * timeouts and headers. One shared instance is built on first use. Its constructor makes a TLS
 * context whose server check defers to LenientTrustManager.current(null) and installs it as the
 * process-wide default for HttpsURLConnection. The returned connection is not yet connected; the
 * caller writes and reads it.
 */
package http.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import bean.HeadBean;
import bean.SendDataBean;
import exception.InvalidUrlException;
import network.NetworkInfo2;

/**
 * 发http请求
 *
 *
 */
public class HttpConnectionFactory {

    private HttpConnectionFactory() {
        initSsl();
    }

    private static HttpConnectionFactory instance = null;
    private final byte primaryId = 1;
    private final byte secondaryId = 2;
    SSLContext sslContext = null;

    /**
     * Built on the first call; later calls return that same object.
     */
    public static HttpConnectionFactory getInstance() {
        if (instance == null) {
            instance = new HttpConnectionFactory();
        }
        return instance;
    }

    private void initSsl() {
        // Server chains are checked against a trust manager built fresh for each handshake from
        // the platform store. Certificates added to that store later are therefore seen.
        TrustManager[] tm = {new X509TrustManager(){
            public X509Certificate[] getAcceptedIssuers(){
                return new X509Certificate[0];
            }


            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                LenientTrustManager.current(null).checkServerTrusted(chain, authType);
            }
        }};
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            // Replaces the default factory for every HttpsURLConnection in the process, not only
            // those opened here.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按url的协议(http/https)打开连接，并设置请求方法、超时和请求头。
     */
    public HttpURLConnection openConnection(String method, boolean doInput, boolean doOutput, SendDataBean httpContext, boolean hasProxy) throws Exception {
        byte version;
        if (httpContext.url == null || httpContext.url.trim().length() <= 0) {
            throw new InvalidUrlException("not validity url please check url");
        } else if (httpContext.url.indexOf("http://") >= 0) {
            version = primaryId;
        } else if (httpContext.url.indexOf("https://") >= 0) {
            version = secondaryId;
        } else {
            throw new InvalidUrlException("not validity url please check url");
        }
        URL url = new URL(httpContext.url);
        HttpURLConnection conn = null;

        // The proxy is used only when proxyType is 0, the host is set, the port is positive and
        // the caller passed hasProxy; in every other case the connection is direct.
        if (NetworkInfo2.proxyType == 0) {
            if (NetworkInfo2.proxyHost != null && NetworkInfo2.proxyPort > 0 && hasProxy) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetworkInfo2.proxyHost, NetworkInfo2.proxyPort));
                conn = createConnection(version, url, proxy);
            } else {
                conn = createConnection(version, url, null);
            }
        } else {
            conn = createConnection(version, url, null);
        }

        int heads = 0;
        if (httpContext.headList != null) {
            heads = httpContext.headList.size();
        }
        conn.setRequestMethod(method);
        // Connect waits at most 30 s, and each read waits at most 40 s.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(40 * 1000);
        conn.setDoInput(doInput);
        conn.setDoOutput(doOutput);


        // Unlike Connector, keys and values are set as given, without filtering out empty ones.
        for (int i = 0; i < heads; i++) {
            HeadBean key = httpContext.headList.get(i);
            conn.setRequestProperty(key.key, key.value);
        }
        if (NetworkInfo2.proxyHost != null && NetworkInfo2.proxyPort > 0 && hasProxy && NetworkInfo2.netType != 3) {
            String host = url.getHost() + ":" + (url.getPort() == -1 ? 80 : url.getPort());
            conn.setRequestProperty("X-Online-Host", host);
            System.out.print("onlinehost:" + host);
        }
        return conn;
    }

    /**
     * Version 1 opens a plain connection. Version 2 also sets this factory's host name verifier
     * and socket factory and an empty "authentication" header. Any other value returns null, but
     * openConnection only passes 1 or 2.
     */
    private HttpURLConnection createConnection(byte verion, URL url, Proxy proxy)
            throws IOException {
        HttpURLConnection conn = null;
        switch (verion) {
            case 1:
                if (proxy != null) {
                    conn = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                break;
            case 2:
                if (proxy != null) {
                    conn = (HttpsURLConnection) url.openConnection(proxy);
                } else {
                    conn = (HttpsURLConnection) url.openConnection();
                }
                HttpsURLConnection secondConn = (HttpsURLConnection) conn;
                secondConn.setHostnameVerifier(allowAllHostnameVerifier);
                secondConn.setSSLSocketFactory(sslContext.getSocketFactory());
                conn.setRequestProperty("authentication", "");
                break;
        }
        return conn;
    }

    /**
     * Reads the platform default verifier on each call and returns its answer, so a later change
     * to that default takes effect here too.
     */
    final static HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession sslsession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslsession);
        }
    };
}
