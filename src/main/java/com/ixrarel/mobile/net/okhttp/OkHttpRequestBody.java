/*
 * Converts request bodies in both directions between this library's RequestBody and OkHttp's. An
 * instance wraps an OkHttp body for code that expects the library type. wrap turns a library body
 * into an OkHttp body, and unwraps instances of this class instead of wrapping them a second time.
 */
package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.RequestBody;
import com.ixrarel.mobile.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.MediaType;

import okio.BufferedSink;
import okio.Okio;

public class OkHttpRequestBody extends RequestBody {

    private okhttp3.RequestBody body;

    private String contentType;

    public OkHttpRequestBody(okhttp3.RequestBody body) {
        this.body = body;
        // The body may have no media type.
        MediaType mediaType = body.contentType();
        this.contentType = mediaType != null ? mediaType.toString() : null;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The Okio buffer is closed after the write, which flushes it and also closes out.
        BufferedSink sink = Okio.buffer(Okio.sink(out));
        body.writeTo(sink);
        IoUtils.closeQuietly(sink);
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    public okhttp3.RequestBody getBody() {
        return body;
    }

    public static okhttp3.RequestBody wrap(final RequestBody body) {
        if (body == null) return null;
        if (body instanceof OkHttpRequestBody) {
            return ((OkHttpRequestBody) body).getBody();
        }
        return new okhttp3.RequestBody() {
            @Override
            public MediaType contentType() {
                // The type is parsed again on each call, and MediaType.parse gives null for a
                // string it cannot parse.
                return body.getContentType() == null ? null : MediaType.parse(body.getContentType());
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The library body writes to the sink's OutputStream view, so its bytes pass
                // through the sink's buffer.
                body.writeTo(sink.outputStream());
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }
        };
    }
}
