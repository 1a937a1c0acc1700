package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.RequestBody;
import com.ixrarel.mobile.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

import n.ab;
import n.v;

import o.d_2;
import o.l_2;

/**
 * Adapts a library request body to RequestBody.
 */
public class OkHttpRequestBody extends RequestBody {

    private ab body;

    private String contentType;

    public OkHttpRequestBody(ab body) {
        this.body = body;
        // The body may have no media type.
        v mediaType = body.a();
        this.contentType = mediaType != null ? mediaType.toString() : null;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The output is wrapped in a buffered sink and closed after writing, which also closes
        // out.
        d_2 sink = l_2.a(l_2.a(out));
        body.a(sink);
        IoUtils.closeQuietly(sink);
    }

    @Override
    public long contentLength() throws IOException {
        return body.b();
    }

    public ab getBody() {
        return body;
    }

    public static ab wrap(final RequestBody body) {
        if (body == null) return null;
        // Unwraps its own type rather than wrapping it twice.
        if (body instanceof OkHttpRequestBody) {
            return ((OkHttpRequestBody) body).getBody();
        }
        return new ab() {
            @Override
            public v a() {
                return body.getContentType() == null ? null : v.b(body.getContentType());
            }

            @Override
            public void a(d_2 sink) throws IOException {
                // Writes through the sink as an output stream.
                body.writeTo(sink.d());
            }

            @Override
            public long b() throws IOException {
                return body.contentLength();
            }
        };
    }
}
