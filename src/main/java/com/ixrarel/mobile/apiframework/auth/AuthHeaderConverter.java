package com.ixrarel.mobile.apiframework.auth;

/**
 * Retries a refused request after a new login, with the session token as set-cookie.
 */
public class AuthHeaderConverter extends CookieConverter {
    public AuthHeaderConverter(AuthHandler handler) {
        super(handler);
    }
}
