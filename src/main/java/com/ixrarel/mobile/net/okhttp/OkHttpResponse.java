/*
 * Wraps an OkHttp Response together with the HttpRequest that produced it, and answers status,
 * header and body questions from the library response. The stream, reader and string accessors all
 * read the same one-shot body, so only one of them can consume it, and close releases it. getBody
 * returns the raw Response itself, which ProgressResponseBody relies on to reach its source.
 */
package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;
import com.ixrarel.mobile.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import okhttp3.Response;

public class OkHttpResponse extends HttpResponse {

    private Response response;

    @Override
    public Object getBody() {
        return getResponse();
    }

    public Response getResponse() {
        return response;
    }

    private HttpRequest request;

    public OkHttpResponse(HttpRequest request, Response response) {
        this.response = response;
        this.request = request;
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public int getCode() {
        return response.code();
    }

    @Override
    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String getHeader(String key) {
        return response.header(key);
    }

    @Override
    public InputStream getStream() throws IOException {
        return response.body().byteStream();
    }

    @Override
    public Reader getReader() throws IOException {
        return response.body().charStream();
    }

    @Override
    public String readString() throws IOException {
        // Reads the whole body and closes it. The charset comes from the media type, with UTF-8
        // otherwise.
        return response.body().string();
    }

    @Override
    public long getContentLength() {
        // Gives -1 when the length is unknown, as with a chunked response.
        return response.body().contentLength();
    }

    @Override
    public String getContentType() {
        // Reports a charset name, defaulting to UTF-8, or null when the body has no media type or
        // its media type gives no charset.
        return response.body().contentType() != null && response.body().contentType().charset() != null
                ? response.body().contentType().charset(IoUtils.UTF_8).name() : null;
    }

    @Override
    public void close() {
        response.body().close();
    }
}
