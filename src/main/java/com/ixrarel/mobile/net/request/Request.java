package com.ixrarel.mobile.net.request;

import com.ixrarel.mobile.net.http.RequestBody;

/**
 * A request with a URL and a body.
 */
public interface Request<R> {
    /**
     * Target address of the request.
     */
    String getUrl();

    /**
     * Payload to send with the request.
     */
    RequestBody getBody();
}
