/*
 * Request payload with a content type, an optional length and a way to write itself to a stream;
 * create wraps a fixed string or byte array.
 */
package com.ixrarel.mobile.net.http;

import cn.dalderel.nuwa.Hack;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Request Body
 */
public abstract class RequestBody {
    public RequestBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestBody create(final String contentType, String string) {
        // getBytes uses the platform default charset; a null string throws NullPointerException
        // here.
        return create(contentType, string.getBytes());
    }

    
    public static RequestBody create(final String contentType, final byte[] content) {
        // The check runs at creation, so a null array fails here instead of later during writeTo.
        if(content == null) {
            throw new NullPointerException("content == null");
        }
        RequestBody body = new RequestBody() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getContentType() {
                return contentType;
            }

            @Override
            public void writeTo(OutputStream os) throws IOException {
                os.write(content);
                // The stream is closed after writing, so callers cannot write more to it.
                os.close();
            };

            @Override
            public long contentLength() throws IOException {
                // Reports the exact byte count, for example 5 for "hello" encoded as UTF-8.
                return content.length;
            };
        };
        return body;
    }

    /**
     * content length
     */
    public long contentLength() throws IOException {
        // Returns -1 unless a subclass reports its size, as the byte-array body from create does.
        return -1;
    }

    /**
     * return content type
     */
    public abstract String getContentType();

    /**
     * write content to output stream
     */
    public abstract void writeTo(OutputStream os) throws IOException;
}
