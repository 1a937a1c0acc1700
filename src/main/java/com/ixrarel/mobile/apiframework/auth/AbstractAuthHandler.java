/*
 * Throttles and serializes logins for the auth handlers, leaving the login call and the session
 * check to subclasses. handle runs under the instance lock, hands login an RxJava retry predicate,
 * and stores when the last successful login ended.
 */
package com.ixrarel.mobile.apiframework.auth;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.util.RequestUtils;
import com.ixrarel.mobile.net.http.HttpRequest;

import java.io.IOException;

import rx.functions.Func2;

abstract class AbstractAuthHandler implements AuthHandler {

    /**
     * Zero until the first successful login, so the first forced call always passes the two-second
     * check.
     */
    private long lastLoginTime;

    // Retries after IO failures up to the third attempt, waiting two seconds each time
    private Func2<Integer, Throwable, Boolean> retryPolicy() {
        return new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer cnt, Throwable exception) {
                if (exception instanceof IOException && cnt <= 3) {

                    try {
                        Thread.sleep(2000L);
                        System.out.print("retry cut = " + cnt);
                    } catch (InterruptedException e) {
                        Logger.error("AuthHandler", " retry interrupted " + e.getMessage(), new Object[0]);
                        // Restoring the interrupt flag and returning false ends the retry chain
                        // rather than hiding the interrupt.
                        Thread.currentThread().interrupt();
                        return false;
                    }
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public synchronized boolean handle(HttpRequest request, boolean force) {
        boolean retryFlag = false;

        if (request != null && RequestUtils.isH5Request(request)) {
            request.removeParameter("reqType");
        } else {
            if (force) {
                long now = System.currentTimeMillis();
                // Example: a forced call 1500 ms after the last login logs in only if the session
                // is still valid; after 2500 ms it logs in either way.
                if (now - lastLoginTime > 2000) {
                    retryFlag = true;
                }
            }

            boolean handled = false;

            // Without a due forced retry, no login is attempted: not without a session, and not for a request that
            // is merely signed (not forced) while the session is valid
            if ((!isLoggedIn() || !force) && !retryFlag) {
                System.err.println("reject login:" + force);
                // A rejection still returns true, which AuthRetryConverter takes as leave to
                // resend the request.
                return true;
            }

            handled = login(request, retryPolicy());

            if (handled) {
                lastLoginTime = System.currentTimeMillis();
                return true;
            }
        }

        return false;
    }

    abstract boolean login(HttpRequest request, Func2<Integer, Throwable, Boolean> retryPolicy);

    abstract boolean isLoggedIn();
}
