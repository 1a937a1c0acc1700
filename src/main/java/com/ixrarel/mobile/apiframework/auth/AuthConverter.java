package com.ixrarel.mobile.apiframework.auth;

/**
 * Retries a refused gateway request after a new login, with the session's x-sid, x-uid and x-cid headers.
 */
public class AuthConverter extends SessionHeaderConverter {
    public AuthConverter(AuthHandler handler) {
        super(handler);
    }
}
