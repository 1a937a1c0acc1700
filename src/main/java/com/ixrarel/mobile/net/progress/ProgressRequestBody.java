/*
 * Decorates a request body so that writing it reports upload progress. The content type and length
 * come from the wrapped body. writeTo sends the wrapped body's output through a counting stream
 * that calls the listener after every write.
 */
package com.ixrarel.mobile.net.progress;

import com.ixrarel.mobile.net.http.RequestBody;
import com.ixrarel.mobile.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressRequestBody extends RequestBody {
    private RequestBody body;

    private ProgressListener listener;

    /**
     * Set only while a writeTo call is running.
     */
    private OutputStream sink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public String getContentType() {
        return body.getContentType();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The wrapped sink is created for each call and dropped once the finally block has closed
        // it, so a later call writes to its own stream.
        if (sink == null) {
            sink = wrapSink(out);
        }
        // The counting stream is closed even when the body throws, and closing it also closes out.
        try {
            body.writeTo(sink);
        } finally {
            IoUtils.closeQuietly(sink);
            sink = null;
        }
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    // Wraps the stream so that every write reports progress to the listener.
    private OutputStream wrapSink(OutputStream delegate) {
       // Each stream counts from zero, and the total is taken from contentLength on the first
       // write. For example, with a length of 1000, writes of 400 and then 600 report (400, 1000,
       // false) and then (1000, 1000, true).
       return new OutputStream() {
            long bytesWritten = 0L;
            long totalLength = 0L;

            @Override
            public void write(int oneByte) throws IOException {
                delegate.write(oneByte);
                // contentLength is asked again on each write for as long as the cached total is
                // zero.
                if(totalLength==0) totalLength = contentLength();
                bytesWritten++;
                if(listener!=null) {
                    listener.onProgress(bytesWritten, totalLength, bytesWritten == totalLength);
                }
            }

            @Override
            public void flush() throws IOException {
                delegate.flush();
            }

            @Override
            public void close() throws IOException {
                delegate.close();
            }

            @Override
            public void write(byte[] buffer, int offset, int byteCount) throws IOException {
                delegate.write(buffer, offset, byteCount);
                if (totalLength == 0) totalLength = contentLength();
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalLength, bytesWritten == totalLength);
                }

            }
        };
    }
}
