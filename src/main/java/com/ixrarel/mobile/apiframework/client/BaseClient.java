package com.ixrarel.mobile.apiframework.client;

import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.Job;
import com.ixrarel.mobile.net.okhttp.CallWrapper;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import n.aa;
import n.e_2;

/**
 * Adapts a session-based client to OkHttp's Call.Factory (e_2.a_2) so callers get a plain Call; subclasses
 * only supply the session to use.
 */
public abstract class BaseClient implements e_2.a_2 {
    private DefaultHttpSession client;

    @Override public e_2 a(aa request) {
        OkHttpRequest okRequest = new OkHttpRequest(request);
        okRequest.setExecuted(true);
        // The session is fetched lazily on the first call and then cached, so createClient runs at
        // most once per instance.
        if (client == null) {
            client = createClient();
        }
        Job job = client.enqueue(okRequest);
        // Only OkHttp-backed jobs expose a Call; any other engine fails here instead of returning
        // null.
        if (job instanceof CallWrapper) {
            return ((CallWrapper) job).getCall();
        } else {
            throw new IllegalStateException("Must use OkHttp to do request.");
        }
    }

    protected abstract DefaultHttpSession createClient();
}
