/*
 * Sends tracked events and configuration requests to HTTP endpoints through one shared session.
 * getInstance builds the single uploader, and init configures the HTTP client and reads the
 * endpoint URLs before the instance is published. Event uploads compress their payload with
 * EventDataCodec and hand it to send, which posts asynchronously to postUrl; fetchConfig posts the
 * known config version to configUrl. Results reach the caller only through the supplied
 * ResponseCallback.
 */
package com.ixrarel.track.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.HttpConfig;
import com.ixrarel.mobile.net.http.RequestBody;
import com.ixrarel.mobile.net.okhttp.OkHttpEngineWrapper;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpResponse;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.model.EventLog2;
import com.ixrarel.track.model.UrlConfig;
import com.ixrarel.track.util.ConfigFileUtils;
import com.ixrarel.track.util.EventDataCodec;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.List;
import java.util.Map;

import http.client.SslUtils;

public class TrackUploader {

    /**
     * Assigned by init and shared by every request.
     */
    private static DefaultHttpSession client;

    private static volatile TrackUploader instance;

    public static TrackUploader getInstance(AppContextProvider appContextProvider) {
        if (instance == null) {
            synchronized (TrackUploader.class) {
                if (instance == null) {
                    // init runs before the assignment, so a thread passing the outer null check
                    // never sees an uninitialized uploader; appContextProvider is used only on
                    // this first call.
                    TrackUploader created = new TrackUploader();
                    created.init(appContextProvider);
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Both stay empty until init or setPostUrl supplies a value. An empty postUrl makes send fail
     * through the callback, while an empty configUrl makes fetchConfig do nothing.
     */
    private String postUrl = "";
    private String configUrl = "";

    public void setPostUrl(String url){
        postUrl = url;
    }

    private void init(AppContextProvider appContextProvider) {
        Context context = appContextProvider.getContext();
        HttpConfig httpConfig = new HttpConfig.Builder()
                .setConnectTimeout(20000)
                .setReadTimeout(25000)
                .setRetryOnConnectionFailure(true)
                .setSslSocketFactory(SslUtils.getSslContext().getSocketFactory())
                .setHostnameVerifier(SslUtils.getHostnameVerifier())
                .setCookieHandler(new CookieHandler() {
                    // Cookies kept in memory per host
                    private android.support.v4.util.ArrayMap<String, Map<String, List<String>>> cache = new android.support.v4.util.ArrayMap<>();

                    @Override
                    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
                        // An unknown host gets null; otherwise the whole response header map last
                        // stored for that host is returned.
                        return cache.get(uri.getHost());
                    }

                    @Override
                    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
                        cache.put(uri.getHost(), responseHeaders);
                    }
                })
                .setConcurrency(isDebuggable(context) ? 3 : 0)
                .build();
        OkHttpEngineWrapper httpWrapper = new OkHttpEngineWrapper(httpConfig);
        client = httpWrapper.newHttpSession(appContextProvider.getContext());

        boolean isDebug = ConfigFileUtils.isDebuggable(context);
        // The JSON file is chosen by ConfigFileUtils.isDebuggable, which is separate from the
        // private isDebuggable used above for concurrency.
        UrlConfig config = ConfigFileUtils.loadUrlConfig(context, isDebug ? "IxrarelMUrlConfigValueFile.json" : "IxrarelMUrlConfigValueRelease.json");
        if (config != null) {
            if (config.getConfigService() != null) {
                // Example: with base S, app version 2.1 and app id 7, the URL is
                // S/func/getDCConfig.json?client=mga&appVersion=2.1&appId=7.
                configUrl = String.format("%s/func/getDCConfig.json?client=mga&appVersion=%s&appId=%s", config.getConfigService(), ConfigFileUtils.getAppVersion(context), appContextProvider.getAppID());
            }
            if (config.getDataCollect() != null) {
                postUrl = config.getDataCollect();
            }
        }
    }

    /**
     * True only when bit value 2 is set in the application flags; any exception while reading them
     * yields false.
     */
    private static boolean isDebuggable(Context context) {
        try {
            return (0 != (context.getApplicationInfo().flags & 2));
        } catch (Exception ignored) {

        }
        return false;
    }

    public void uploadEvents(List<EventLog2> logList, ResponseCallback<OkHttpResponse> callback) {
        // The whole list is serialized into one JSON string before compression. If compress
        // returns null, the batch is only logged and the callback is never called.
        String logContents = EventDataCodec.toJson(logList);
        TrackLogger.logInfo("[post trackEvent content]: " + logContents);
        byte[] data = EventDataCodec.compress(logContents);
        if (data != null) {
            send(data, callback);
        } else {
            TrackLogger.logError("zip trackEvent return null ! [trackEventLog] :" + logContents);
        }
    }

    public void uploadEvent(EventLog2 log, ResponseCallback<OkHttpResponse> callback) {
        TrackLogger.logInfo("[post trackEvent content]: " + log.getLogContent());
        // Unlike uploadEvents, the stored content is compressed as is, without JSON wrapping; a
        // null result again leaves the callback uncalled.
        byte[] data = EventDataCodec.compress(log.getLogContent());
        if (data != null) {
            send(data, callback);
        } else {
            TrackLogger.logError("zip trackEvent return null ! [trackEventLog] :" + log.toString());
        }
    }

    private void send(byte[] data, ResponseCallback<OkHttpResponse> callback) {
        // Reports the missing endpoint through onError, so the caller still gets a result.
        if (TextUtils.isEmpty(postUrl)) {
            callback.onError(new Exception("post url is null"));
            return;
        }
        RequestBody body = RequestBody.create("application/octet-stream", data);
        OkHttpRequest request = new OkHttpRequest.Builder()
                .url(postUrl)
                .body(body)
                .build();
        client.sendAsync(request, callback);
    }

    public void fetchConfig(String version, ResponseCallback<OkHttpResponse> callback) {
        if (!TextUtils.isEmpty(configUrl)) {
            // Example: version 3 sends {"ver":"3"}, and a null version sends {"ver":"0"}. When
            // configUrl is empty, the callback is never invoked.
            RequestBody body = RequestBody.create("application/json", String.format("{\"ver\":\"%s\"}", version == null ? "0" : version));
            OkHttpRequest request = new OkHttpRequest.Builder()
                    .url(configUrl)
                    .body(body)
                    .build();
            client.sendAsync(request, callback);
        }
    }
}
