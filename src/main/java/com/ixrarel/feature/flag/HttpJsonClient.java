/*
 * Fetches feature flags by posting a request object as JSON to a URL and decoding the JSON reply
 * into a FeatureResponse. Building an instance changes process-wide HttpsURLConnection defaults.
 * The default hostname verifier is wrapped in one that delegates to the earlier default, and the
 * default socket factory is replaced by one from a TLS context with the platform's default key and
 * trust managers. These defaults then apply to every HttpsURLConnection opened later in the
 * process, not only those made by fetch.
 */
package com.ixrarel.feature.flag;

import cn.dalderel.nuwa.Hack;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

class HttpJsonClient implements FeatureFetcher {

    /**
     * A shared Gson from GsonHolder, used both to write the request and to read the reply.
     */
    private com.google.gson.Gson serializer;

    public HttpJsonClient() {
        serializer = GsonHolder.get();

        // 主机名校验交给系统默认实现
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return defaultVerifier.verify(hostname, session);
            }
        });

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            context.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // On failure this only logs, and the earlier default socket factory stays in place.
            Logger.error(e, "can't set default SSLSocketFactory");
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public FeatureResponse fetch(String url, FeatureRequestInfo requestInfo) throws Exception {
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url is empty!");
        }

        HttpURLConnection connection = null;
        OutputStreamWriter streamWriter = null;
        InputStreamReader streamReader = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            // The connect timeout is 20 s and the read timeout 15 s.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(15 * 1000);

            OutputStream outputStream = connection.getOutputStream();
            streamWriter = new OutputStreamWriter(outputStream);
            // The writer has no charset given, so it uses the platform default. The flush sends
            // the body before the response code is read.
            serializer.toJson(requestInfo, streamWriter);
            streamWriter.flush();

            int responseCode = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, throws FeatureException with
            // that code. The finally block still cleans up.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new FeatureException(responseCode, "http request error with code " + responseCode);
            }

            InputStream in = connection.getInputStream();
            streamReader = new InputStreamReader(in);
            return serializer.fromJson(streamReader, FeatureResponse.class);
        } finally {
            HttpUtils.closeQuietly(streamWriter);
            HttpUtils.closeQuietly(streamReader);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
