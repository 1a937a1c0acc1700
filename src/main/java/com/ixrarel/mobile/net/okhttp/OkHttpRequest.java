/*
 * Adapts an immutable OkHttp Request to the mutable HttpRequest API. Each mutator builds a new
 * Request from the current one and stores it in rawRequest, so a Request obtained before a change
 * no longer reflects it. Reads go straight to the current Request's URL, method, headers and body.
 * The nested Builder assembles a fresh GET or POST request from a URL string, headers and a body.
 */
package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.HttpMethod;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.RequestBody;

import java.net.URI;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.HttpUrl;

public class OkHttpRequest extends HttpRequest<Request> {

    public OkHttpRequest(Request raw) {
        super(raw);
    }

    /**
     * The library request as it stands now.
     */
    public Request getRequest() {
        return rawRequest;
    }

    /**
     * Replaces the library request, as the filters do once they have added their headers.
     */
    public void setRequest(Request request) {
        rawRequest = request;
    }

    /**
     * Keeps the URL apart from the request builder and joins the two only in build, so url may be
     * called after header or body. Calling build without url throws from HttpUrl.Builder, because
     * no scheme or host is set.
     */
    public static class Builder {

        private Request.Builder requestBuilder;

        private HttpUrl.Builder urlBuilder;

        public Builder() {
            super();
            requestBuilder = new Request.Builder();

            urlBuilder = new HttpUrl.Builder();
        }

        public Builder url(String uri) {
            // Replaces the whole URL with the parsed one, including its query.
            urlBuilder = HttpUrl.parse(uri).newBuilder();
            return this;
        }

        public Builder header(String key, String string) {
            requestBuilder.header(key, string);
            return this;
        }

        public Builder get() {
            requestBuilder.get();
            return this;
        }

        /**
         * Any body given here is sent with POST.
         */
        public Builder body(RequestBody body) {
            requestBuilder.post(OkHttpRequestBody.wrap(body));
            return this;
        }

        public OkHttpRequest build() {
            Request request = requestBuilder.url(urlBuilder.build()).build();
            return new OkHttpRequest(request);
        }
    }

    @Override
    public String getUrl() {
        return rawRequest.url().toString();
    }

    @Override
    public URI getUri() {
        return rawRequest.url().uri();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.parse(rawRequest.method());
    }

    @Override
    public String getHeader(String key) {
        return rawRequest.header(key);
    }

    @Override
    public void addParameter(String key, String value) {
        // Sets a header, replacing any value already stored under that name. A null or empty key,
        // or a null value, does nothing.
        if (key == null || key.length() == 0 || value == null) return;
        rawRequest = rawRequest.newBuilder().header(key, value).build();
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        if (headers == null) return;
        // Each entry replaces the existing values of that header; headers that are not in the map
        // are kept.
        Request.Builder reqBuilder = rawRequest.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            reqBuilder.header(header.getKey(), header.getValue());
        }
        rawRequest = reqBuilder.build();
    }

    @Override
    public void removeParameter(String key) {
        // Removes every header with that name; a null or empty key is ignored.
        if (key == null || key.length() == 0) return;
        rawRequest = rawRequest.newBuilder().removeHeader(key).build();
    }

    @Override
    public void setBody(RequestBody body) {
        // Keeps the current method. OkHttp's method check throws IllegalArgumentException when the
        // body does not fit the method, for example a body on a GET.
        rawRequest = rawRequest.newBuilder().method(rawRequest.method(), OkHttpRequestBody.wrap(body)).build();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return rawRequest.headers().toMultimap();
    }

    @Override
    public String getQuery() {
        // The decoded query without the '?', or null when the URL has none; buildRequest appends
        // this to the URL.
        return rawRequest.url().query();
    }

    @Override
    public RequestBody getBody() {
        // A request without a body, such as a GET, gives null. Otherwise the library body is
        // wrapped, and OkHttpRequestBody.wrap later turns it back into that same object.
        return rawRequest.body() == null ? null : new OkHttpRequestBody(rawRequest.body());
    }

    @Override
    public String getParameter(String key) {
        // The first value of that query parameter, or null when it is absent.
        return rawRequest.url().queryParameter(key);
    }

    @Override
    public void setHeader(String key, String value) {
        // Sets a query parameter, replacing every existing value with that name; headers are not
        // touched.
        HttpUrl url = rawRequest.url().newBuilder().setQueryParameter(key, value).build();
        rawRequest = rawRequest.newBuilder().url(url).build();
    }
}
