/*
 * Implements the HTTP processor on one OkHttpClient, built from the HttpConfig in the constructor.
 * The async, blocking and job paths all first convert the request through buildRequest. That
 * method passes OkHttp-backed requests through untouched and rebuilds any other request from its
 * URL, query, headers, method and body. Responses are wrapped in OkHttpResponse together with the
 * request that produced them. With a config, the client's dispatcher runs on this processor's
 * executor, and shutdown cancels calls through that dispatcher.
 */
package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.request.Response;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.http.Converter;
import com.ixrarel.mobile.net.http.HttpConfig;
import com.ixrarel.mobile.net.http.HttpProcessor;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;
import com.ixrarel.mobile.net.http.Job;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Route;
import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpEngine extends HttpProcessor {

    private OkHttpClient client;

    /**
     * The client is built only after the superclass constructor has run, because buildClient calls
     * the inherited getExecutorService.
     */
    protected OkHttpEngine(HttpConfig config) {
        super(null, config);
        client = buildClient(config);
    }

    private OkHttpClient buildClient(HttpConfig config) {
        // A null config gives a client with OkHttp's defaults: no dispatcher on this processor's
        // pool, no cookie jar, no authenticator and no logging.
        if (config == null) {
            return new OkHttpClient();
        }
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The dispatcher runs the calls on this processor's pool.
        builder.dispatcher(new Dispatcher(this.getExecutorService()));
        if (config.getProxy() != null) {
            builder.proxy(config.getProxy());
        }
        if (config.getPinner() != null) {
            builder.certificatePinner(config.getPinner());
        }
        // A timeout of zero or less keeps OkHttp's default; a positive value is read as
        // milliseconds.
        if (config.getConnectTimeout() > 0) {
            builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getSocketFactory() != null) {
            builder.socketFactory(config.getSocketFactory());
        }
        if (config.getSslSocketFactory() != null) {
            builder.sslSocketFactory(config.getSslSocketFactory());
        }
        if (config.getProxySelector() != null) {
            builder.proxySelector(config.getProxySelector());
        }
        if (config.getWriteTimeout() > 0) {
            builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getReadTimeout() > 0) {
            builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getHostnameVerifier() != null) {
            builder.hostnameVerifier(config.getHostnameVerifier());
        }
        if (config.getCacheDir() != null) {
            // The cache lives under the configured directory, with the configured size as its
            // limit in bytes.
            builder.cache(new Cache(config.getCacheDir(), config.getCacheSize()));
        }
        if (config.getRequestInterceptor() != null) {
            // Added as an application interceptor, so it sees each call once, before redirects and
            // retries.
            builder.addInterceptor(config.getRequestInterceptor());
        }
        if (config.getCookieHandler() != null) {
            builder.cookieJar(new CookieHandlerJar(config.getCookieHandler()));
        }
        if (config.getReadTimeout() > 0) {
            builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        // With a converter, OkHttp hands a challenged (401) response to it. The request the
        // converter returns is sent instead, and null tells OkHttp to stop and deliver the
        // challenge response.
        if (config.getConverter() != null) {
            final Converter converter = config.getConverter();
            builder.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, okhttp3.Response response) throws IOException {
                    // The challenged request is wrapped as an OkHttpRequest, so if the converter
                    // returns that request or another OkHttp-backed one, buildRequest passes its
                    // library request through unchanged.
                    OkHttpRequest request = new OkHttpRequest(response.request());
                    OkHttpResponse httpResponse = new OkHttpResponse(request, response);
                    HttpRequest newRequest = converter.convert(httpResponse);
                    return newRequest == null ? null : buildRequest(newRequest);
                }
            });
        }
        if (config.getConcurrency() != 0) {
            okhttp3.logging.HttpLoggingInterceptor logger = new okhttp3.logging.HttpLoggingInterceptor();

            okhttp3.logging.HttpLoggingInterceptor.Level level;

            // getConcurrency picks the logging level here: 2 logs headers, 3 logs bodies as well,
            // and any other non-zero value, such as 1, logs only the basic request and response
            // lines. Zero adds no logger.
            switch (config.getConcurrency()) {
                case 2:
                    level = okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS;
                    break;
                case 3:
                    level = okhttp3.logging.HttpLoggingInterceptor.Level.BODY;
                    break;
                default:
                    level = okhttp3.logging.HttpLoggingInterceptor.Level.BASIC;
                    break;
            }

            logger.setLevel(level);

            // As a network interceptor, the logger sees what goes over the wire, including
            // redirects and the headers OkHttp adds.
            builder.addNetworkInterceptor(logger);
        }
        return builder.build();
    }

    public static OkHttpEngine create(HttpConfig config) {
        return new OkHttpEngine(config);
    }

    /**
     * Converts any HttpRequest to an OkHttp Request. The result is what newCall sends, so the
     * header, method and body handling here decides what goes on the wire.
     */
    private Request buildRequest(HttpRequest request) {
        // requests already backed by OkHttp are sent as they are
        if (request instanceof OkHttpRequest) {
            return (Request) request.getRawRequest();
        }
        String uri = request.getUrl().endsWith("?") ? request.getUrl() + request.getQuery() : request.getUrl() + "?" + request.getQuery();
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(uri);
        Map<String, List<String>> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Only the first value of each header list is sent, and header replaces any
                // earlier value under the same name.
                reqBuilder.header(entry.getKey(), entry.getValue().get(0));
            }
        }
        // DELETE is sent without a body, and any method not listed falls back to GET.
        switch (request.getMethod()) {
            case GET:
                reqBuilder.get();
                break;
            case POST:
                // POST, PUT and PATCH carry the request's body.
                reqBuilder.post(OkHttpRequestBody.wrap(request.getBody()));
                break;
            case HEAD:
                reqBuilder.head();
                break;
            case PUT:
                reqBuilder.put(OkHttpRequestBody.wrap(request.getBody()));
                break;
            case PATCH:
                reqBuilder.patch(OkHttpRequestBody.wrap(request.getBody()));
                break;
            case DELETE:
                reqBuilder.delete();
                break;
            default:
                reqBuilder.get();
                break;
        }
        return reqBuilder.build();
    }

    @Override
    protected void sendAsync(final HttpRequest request, final ResponseCallback<Response> callback) {
        // A failed call reaches onError. With a config, the callbacks run on the dispatcher's
        // threads, which means on this processor's pool.
        client.newCall(buildRequest(request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) throws IOException {
                OkHttpResponse response = new OkHttpResponse(request, rawResponse);
                try {
                    // An exception thrown from onSuccess is routed to onError, so one callback can
                    // see both onSuccess and onError for the same request.
                    callback.onSuccess(response);
                } catch (Exception e) { //callback error
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    protected HttpResponse doExecute(HttpRequest request) throws Exception {
        Call call = client.newCall(buildRequest(request));
        // Blocks the calling thread until the response arrives. An IOException propagates to the
        // caller, and the body stays open in the returned wrapper until it is closed.
        okhttp3.Response response = call.execute();
        return new OkHttpResponse(request, response);
    }

    @Override
    public Job createJob(HttpRequest call) {
        // The call is created but not started here; the caller reaches it through
        // CallWrapper.getCall.
        Call _call = client.newCall(buildRequest(call));
        return new CallWrapper(call, _call);
    }

    @Override
    protected HttpProcessor createProcessor(HttpConfig config) {
        // Each derived processor gets its own client, built from the given config.
        return new OkHttpEngine(config);
    }

    @Override
    public void shutdown() {
        // Cancels every queued and running call on this client's dispatcher.
        client.dispatcher().cancelAll();
    }
}
