package com.ixrarel.mobile.net.request;

import java.io.IOException;

/**
 * A response callback
 */
public interface ResponseCallback<T> {
    /**
     * Send the result back
     */
    void onSuccess(T result) throws IOException;

    /**
     * Occurred error
     */
    void onError(Exception error);
}
