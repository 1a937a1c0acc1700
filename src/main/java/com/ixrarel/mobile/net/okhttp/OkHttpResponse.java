package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;
import com.ixrarel.mobile.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import n.ac;

/**
 * Adapts a library response to HttpResponse; the body accessors all read the same response body.
 */
public class OkHttpResponse extends HttpResponse {

    private ac response;

    @Override
    public Object getBody() {
        return getResponse();
    }

    public ac getResponse() {
        return response;
    }

    private HttpRequest request;

    public OkHttpResponse(HttpRequest request, ac response) {
        this.response = response;
        this.request = request;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public int getCode() {
        return response.c();
    }

    @Override
    public boolean isSuccessful() {
        return response.d();
    }

    public String getHeader(String key) {
        return response.a(key);
    }

    @Override
    public InputStream getStream() throws IOException {
        // The body can be consumed only once, across the stream, reader and string accessors.
        return response.h().d();
    }

    @Override
    public Reader getReader() throws IOException {
        return response.h().e();
    }

    @Override
    public String readString() throws IOException {
        return response.h().f();
    }

    @Override
    public long getContentLength() {
        return response.h().b();
    }

    @Override
    public String getContentType() {
        // Reports a charset name, defaulting to UTF-8, or null when the body has no media type or
        // its media type gives no charset.
        return response.h().a() != null && response.h().a().c() != null
                ? response.h().a().a(IoUtils.UTF_8).name() : null;
    }

    @Override
    public void close() {
        // Closing the body frees the connection.
        response.h().close();
    }
}
