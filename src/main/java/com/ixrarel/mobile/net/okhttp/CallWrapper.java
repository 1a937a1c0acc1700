/*
 * Pairs a request with the OkHttp Call built for it, as the Job that createJob returns; only the
 * call can be read back, through getCall.
 */
package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.Job;

import okhttp3.Call;

public class CallWrapper implements Job{

    private Call call;
    private HttpRequest request;
    public CallWrapper(HttpRequest request,Call call){
        this.call = call;
        this.request = request;
    }

    public Call getCall() {
        return call;
    }
}
