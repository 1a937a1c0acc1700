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

import n.aa;
import n.ab;
import n.ac;
import n.ae;
import n.b_2;
import n.c_2;
import n.e_2;
import n.f_2;
import n.n_2;
import n.x;

/**
 * Sends HttpRequest objects through the library client built from HttpConfig.
 */
public class OkHttpEngine extends HttpProcessor {

    private x client;

    protected OkHttpEngine(HttpConfig config) {
        super(null, config);
        client = buildClient(config);
    }

    private x buildClient(HttpConfig config) {
        // With no config the client uses all library defaults.
        if (config == null) {
            return new x();
        }
        final x.a_2 builder = new x.a_2();
        // The dispatcher runs the calls on this processor's pool.
        builder.a(new n_2(this.getExecutorService()));
        if (config.getProxy() != null) {
            builder.a(config.getProxy());
        }
        if (config.getPinner() != null) {
            builder.a(config.getPinner());
        }
        // Zero or negative timeouts leave the library default in place.
        if (config.getConnectTimeout() > 0) {
            builder.a(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getSocketFactory() != null) {
            builder.a(config.getSocketFactory());
        }
        if (config.getSslSocketFactory() != null) {
            builder.a(config.getSslSocketFactory());
        }
        if (config.getProxySelector() != null) {
            builder.a(config.getProxySelector());
        }
        if (config.getWriteTimeout() > 0) {
            builder.c(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getReadTimeout() > 0) {
            builder.b(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getHostnameVerifier() != null) {
            builder.a(config.getHostnameVerifier());
        }
        if (config.getCacheDir() != null) {
            builder.a(new c_2(config.getCacheDir(), config.getCacheSize()));
        }
        if (config.getRequestInterceptor() != null) {
            builder.a(config.getRequestInterceptor());
        }
        if (config.getCookieHandler() != null) {
            builder.a(new CookieHandlerJar(config.getCookieHandler()));
        }
        // Repeats the read timeout set above; the result is the same value.
        if (config.getReadTimeout() > 0) {
            builder.b(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getConverter() != null) {
            final Converter converter = config.getConverter();
            // The converter maps a failed response to a new request; null means no retry.
            builder.a(new b_2() {
                @Override
                public aa a(ae route, ac response) throws IOException {
                    OkHttpRequest request = new OkHttpRequest(response.a());
                    OkHttpResponse httpResponse = new OkHttpResponse(request, response);
                    HttpRequest newRequest = converter.convert(httpResponse);
                    return newRequest == null ? null : buildRequest(newRequest);
                }
            });
        }
        // Any nonzero getConcurrency() value turns on logging; 2 gives headers, 3 gives bodies,
        // and other values give basic lines.
        if (config.getConcurrency() != 0) {
            n.b.a_2 logger = new n.b.a_2();

            n.b.a_2.a_3 level;

            switch (config.getConcurrency()) {
                case 2:
                    level = n.b.a_2.a_3.HEADERS;
                    break;
                case 3:
                    level = n.b.a_2.a_3.BODY;
                    break;
                default:
                    level = n.b.a_2.a_3.BASIC;
                    break;
            }

            logger.a(level);

            builder.b(logger);
        }
        return builder.a();
    }

    public static OkHttpEngine create(HttpConfig config) {
        return new OkHttpEngine(config);
    }

    private aa buildRequest(HttpRequest request) {
        // requests already backed by OkHttp are sent as they are
        if (request instanceof OkHttpRequest) {
            return (aa) request.getRawRequest();
        }
        // Example: url "a?" with query "x=1" gives "a?x=1", and url "a" gives "a?x=1". A null
        // query is appended as text.
        String uri = request.getUrl().endsWith("?") ? request.getUrl() + request.getQuery() : request.getUrl() + "?" + request.getQuery();
        aa.a_2 reqBuilder = new aa.a_2();
        reqBuilder.a(uri);
        Map<String, List<String>> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Only the first value of each header is sent.
                reqBuilder.a(entry.getKey(), entry.getValue().get(0));
            }
        }
        switch (request.getMethod()) {
            case GET:
                reqBuilder.a();
                break;
            case POST:
                // POST, PUT and PATCH are set with a null body here.
                reqBuilder.a((ab) null);
                break;
            case HEAD:
                reqBuilder.b();
                break;
            case PUT:
                reqBuilder.c(null);
                break;
            case PATCH:
                reqBuilder.d(null);
                break;
            case DELETE:
                reqBuilder.c();
                break;
            default:
                reqBuilder.a();
                break;
        }
        return reqBuilder.d();
    }

    @Override
    protected void sendAsync(final HttpRequest request, final ResponseCallback<Response> callback) {
        client.a(buildRequest(request)).a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void a(e_2 call, ac rawResponse) throws IOException {
                OkHttpResponse response = new OkHttpResponse(request, rawResponse);
                try {
                    // An exception thrown by onSuccess is reported to onError as well.
                    callback.onSuccess(response);
                } catch (Exception e) { //callback error
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    protected HttpResponse doExecute(HttpRequest request) throws Exception {
        e_2 call = client.a(buildRequest(request));
        // Blocks the calling thread until the response arrives.
        ac response = call.b();
        return new OkHttpResponse(request, response);
    }

    @Override
    public Job createJob(HttpRequest call) {
        // The call is created but not started.
        e_2 _call = client.a(buildRequest(call));
        return new CallWrapper(call, _call);
    }

    @Override
    protected HttpProcessor createProcessor(HttpConfig config) {
        return new OkHttpEngine(config);
    }

    @Override
    public void shutdown() {
        // Shuts down the client dispatcher.
        client.u().b();
    }
}
