/*
 * Client whose sessions are DefaultHttpSession instances that share the client's filter registry
 * and its single HttpProcessor.
 */
package com.ixrarel.mobile.net.http;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.net.request.AbstractClient;
import com.ixrarel.mobile.net.session.Session2;

public class HttpClient extends AbstractClient {

    @Override
    public Session2 createSession(Context context) {
        return newHttpSession(context);
    }


    protected HttpClient(HttpProcessor processor) {
        super(processor);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DefaultHttpSession newHttpSession(Context context) {
        // The client itself is passed as the FilterChainProvider, so every session it creates
        // applies the same filter registry.
        return new DefaultHttpSession(context, this, processor);
    }

    public HttpConfig getConfig() {
        // Returns null when the processor field holds an Executor2 that is not an HttpProcessor.
        return getProcessor() instanceof HttpProcessor ?
                ((HttpProcessor) getProcessor()).getConfig() : null;
    }

}
