/*
 * Decorates an HttpResponse so that reading its body reports download progress. Status, length,
 * content type, readString and close are passed through to the wrapped response. The first
 * getStream call builds a single buffered source that later calls reuse. When the wrapped body is
 * an OkHttp Response, its source gets a counting wrapper; otherwise the wrapped stream is buffered
 * without counting. getReader builds on that same stream, so the stream and the reader share one
 * read position.
 */
package com.ixrarel.mobile.net.progress;

import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends HttpResponse {

    private ProgressListener listener;
    /**
     * The wrapped response that every accessor delegates to.
     */
    private HttpResponse body;
    /**
     * Created on the first getStream call and then reused, so every stream returned reads from the
     * same position.
     */
    private BufferedSource bufferedSource;
    private Reader reader;

    public ProgressResponseBody(HttpResponse body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }


    @Override
    public HttpRequest getRequest() {
        return body.getRequest();
    }

    /**
     * HTTP status code.
     */
    @Override
    public int getCode() {
        return body.getCode();
    }

    /**
     * Whether the HTTP status indicates success.
     */
    @Override
    public boolean isSuccessful() {
        return body.isSuccessful();
    }

    @Override
    public Object getBody() {
        return body.getBody();
    }

    @Override
    public InputStream getStream() throws IOException {
        if (this.bufferedSource == null) {
            if (body.getBody() != null && body.getBody() instanceof Response) {
                // Only a Response body is counted; any other body is buffered with no progress
                // reporting.
                this.bufferedSource = Okio.buffer(wrapSource(((Response) body.getBody()).body().source()));
            } else {
                this.bufferedSource = Okio.buffer(Okio.source(body.getStream()));
            }
        }
        return this.bufferedSource.inputStream();
    }

    @Override
    public Reader getReader() throws IOException {
        if (reader == null) {
            // The wrapped response's getContentType result is used as the charset name;
            // OkHttpResponse reports a charset name there.
            reader = new InputStreamReader(getStream(), body.getContentType());
        }
        return reader;
    }

    /**
     * HTTP content length.
     */
    @Override
    public long getContentLength() {
        return body.getContentLength();
    }

    /**
     * Charset of the body as reported by the wrapped response.
     */
    @Override
    public String getContentType() {
        return body.getContentType();
    }


    @Override
    public void close() {
        body.close();
    }

    /**
     * Reads the body as a string.
     */
    @Override
    public String readString() throws IOException {
        // Reads through the wrapped response directly, so it reports no progress.
        return body.readString();
    }

    // Wraps the source so that every read reports progress to the listener.
    private Source wrapSource(Source source) {

        // Each read adds to the running count, and the total is taken from the wrapped response's
        // content length on the first read. For a 2048-byte body read in one chunk, the listener
        // gets (2048, 2048, true), and gets it again when the source returns -1. With an unknown
        // length of -1, done is reported only at end of stream.
        return new ForwardingSource(source) {
            long totalRead = 0L;
            long totalLength = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                if (totalLength == 0L) {
                    totalLength = body.getContentLength();
                }
                totalRead += read != -1 ? read : 0;
                if (listener != null) {
                    listener.onProgress(totalRead, totalLength, read == -1 || totalRead == totalLength);
                }
                return read;
            }
        };
    }
}
