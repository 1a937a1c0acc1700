/*
 * Adapts a DefaultHttpSession to OkHttp's Call.Factory: each request is wrapped, queued on the
 * session a subclass supplies, and returned as the OkHttp Call behind the queued job.
 */
package com.ixrarel.mobile.apiframework.client;

import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.Job;
import com.ixrarel.mobile.net.okhttp.CallWrapper;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import okhttp3.Request;
import okhttp3.Call;

public abstract class BaseClient implements Call.Factory {
    private DefaultHttpSession client;

    @Override public Call newCall(Request request) {
        OkHttpRequest okRequest = new OkHttpRequest(request);
        okRequest.setExecuted(true);
        // createClient runs on the first request only and the session is cached for later
        // requests, unless it returned null.
        if (client == null) {
            client = createClient();
        }
        Job job = client.enqueue(okRequest);
        // Only an OkHttp-backed job can yield a Call, so any other engine fails here with
        // IllegalStateException.
        if (job instanceof CallWrapper) {
            return ((CallWrapper) job).getCall();
        } else {
            throw new IllegalStateException("Must use OkHttp to do request.");
        }
    }

    protected abstract DefaultHttpSession createClient();
}
