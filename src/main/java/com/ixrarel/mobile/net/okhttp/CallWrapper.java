package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.Job;

import n.e_2;

/**
 * Pairs a request with its library call so the call can be reached later.
 */
public class CallWrapper implements Job{

    private e_2 call;
    private HttpRequest request;
    public CallWrapper(HttpRequest request,e_2 call){
        this.call = call;
        this.request = request;
    }

    public e_2 getCall() {
        return call;
    }
}
