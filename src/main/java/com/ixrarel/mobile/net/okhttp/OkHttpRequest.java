package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.HttpMethod;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.RequestBody;

import java.net.URI;
import java.util.List;
import java.util.Map;

import n.aa;
import n.t_2;

/**
 * HttpRequest backed by an immutable library request; every change builds a new request and
 * replaces rawRequest.
 */
public class OkHttpRequest extends HttpRequest<aa> {

    public OkHttpRequest(aa raw) {
        super(raw);
    }

    /**
     * The library request as it stands now.
     */
    public aa getRequest() {
        return rawRequest;
    }

    /**
     * Replaces the library request, as the filters do once they have added their headers.
     */
    public void setRequest(aa request) {
        rawRequest = request;
    }

    public static class Builder {

        private aa.a_2 requestBuilder;

        private t_2.a_2 urlBuilder;

        public Builder() {
            super();
            requestBuilder = new aa.a_2();

            urlBuilder = new t_2.a_2();
        }

        public Builder url(String uri) {
            // Replaces the builder, dropping anything set on the previous one.
            urlBuilder = t_2.f(uri).p();
            return this;
        }

        public Builder header(String key, String string) {
            requestBuilder.a(key, string);
            return this;
        }

        public Builder get() {
            requestBuilder.a();
            return this;
        }

        public Builder body(RequestBody body) {
            requestBuilder.a(OkHttpRequestBody.wrap(body));
            return this;
        }

        public OkHttpRequest build() {
            aa request = requestBuilder.a(urlBuilder.c()).d();
            return new OkHttpRequest(request);
        }
    }

    @Override
    public String getUrl() {
        return rawRequest.a().toString();
    }

    @Override
    public URI getUri() {
        return rawRequest.a().b();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.parse(rawRequest.b());
    }

    @Override
    public String getHeader(String key) {
        return rawRequest.a(key);
    }

    @Override
    public void addParameter(String key, String value) {
        // Empty or null keys and null values are ignored.
        if (key == null || key.length() == 0 || value == null) return;
        // The name says parameter, but the key and value are added as a header.
        rawRequest = rawRequest.e().a(key, value).d();
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        if (headers == null) return;
        aa.a_2 reqBuilder = rawRequest.e();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            reqBuilder.a(header.getKey(), header.getValue());
        }
        rawRequest = reqBuilder.d();
    }

    @Override
    public void removeParameter(String key) {
        if (key == null || key.length() == 0) return;
        // Removes the header with this key.
        rawRequest = rawRequest.e().b(key).d();
    }

    @Override
    public void setBody(RequestBody body) {
        // Keeps the current method and swaps only the body.
        rawRequest = rawRequest.e().a(rawRequest.b(), OkHttpRequestBody.wrap(body)).d();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return rawRequest.c().c();
    }

    @Override
    public String getQuery() {
        return rawRequest.a().m();
    }

    @Override
    public RequestBody getBody() {
        // Each call returns a new wrapper around the same body.
        return rawRequest.d() == null ? null : new OkHttpRequestBody(rawRequest.d());
    }

    @Override
    public String getParameter(String key) {
        return rawRequest.a().c(key);
    }

    @Override
    public void setHeader(String key, String value) {
        // The name says header, but it sets a URL query parameter.
        t_2 url = rawRequest.a().p().c(key, value).c();
        rawRequest = rawRequest.e().a(url).d();
    }
}
