/*
 * Contract for running one request within a session synchronously; HttpProcessor implements it.
 */
package com.ixrarel.mobile.net.executor;

import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.session.Session2;

public interface Executor2 {
    void execute(Session2 session, Request request) throws Exception;
}
