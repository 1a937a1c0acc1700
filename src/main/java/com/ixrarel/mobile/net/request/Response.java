package com.ixrarel.mobile.net.request;

import java.io.IOException;

/**
 * Result of a request, readable as text and closed through close.
 */
public interface Response {
    long getContentLength();

    String getContentType();

    String readString() throws IOException;

    void close();
}
