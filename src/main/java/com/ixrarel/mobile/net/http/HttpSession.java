/*
 * Session that sends HttpRequests: each send path marks the request executed, runs the outbound
 * filters, then hands it to an HttpProcessor. That processor is the executor given at construction
 * until setConfig builds a configured one. The session's processor slot holds a ResponseCache from
 * which HttpProcessor reads typed results.
 */
package com.ixrarel.mobile.net.http;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.net.executor.Executor2;
import com.ixrarel.mobile.net.request.FilterChainProvider;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.session.ProcessingSession;

/**
 * Top session
 */
public abstract class HttpSession extends ProcessingSession{
    private HttpConfig config;
    private HttpProcessor processor2;

    @Override
    public Executor2 getExecutor() {
        // Overriding here makes every caller of getExecutor see the configured processor once
        // setConfig has created it.
        return getHttpProcessor();
    }

    public HttpSession(Context context, FilterChainProvider model, Executor2 executor) {
        super(context, model, executor);
        // HttpProcessor casts getProcessor() to ResponseCache, so replacing this with another
        // Callback makes both execute paths fail with ClassCastException.
        setProcessor(new ResponseCache() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public <R> R send(Request request, Class<R> responseClass) throws Exception {
        HttpRequest request2 = ((HttpRequest)request);
        // Only the last request sent through this session is kept as its current request.
        setRequest(request2);
        request2.setExecuted(true);
        getFilterChain().fireOutbound(request);
        return getHttpProcessor().executeTyped(this, request2, responseClass);
    }

    public <T> void sendAsync(Request request, ResponseCallback<T> callback) {
        HttpRequest request2 = ((HttpRequest)request);
        setRequest(request2);
        request2.setExecuted(true);
        getFilterChain().fireOutbound(request);
        getHttpProcessor().execute2(this, request,callback);
    }

    protected abstract HttpProcessor createProcessor(HttpConfig config);

    /**
     * Unlike send and sendAsync, this does not record the request through setRequest.
     */
    public Job enqueue(HttpRequest request) {
        request.setExecuted(true);
        getFilterChain().fireOutbound(request);
        return getHttpProcessor().createJob(request);
    }

    public HttpProcessor getHttpProcessor() {
        HttpProcessor httpProcessor;
        if (processor2 == null) {
            // Without a configured processor, the constructor's executor must be an HttpProcessor,
            // or every send path throws IllegalStateException here.
            if(!(super.getExecutor() instanceof  HttpProcessor)) {
                throw new IllegalStateException("processor");
            }
            httpProcessor = (HttpProcessor) super.getExecutor();
        } else {
            httpProcessor= processor2;
        }
        return httpProcessor;
    }

    @Override
    public void destroy() {
        // Sessions from one HttpClient share the constructor's processor, so while no configured
        // processor exists this stops the pool for all of them.
        getHttpProcessor().shutdown();
    }

    public void setConfig(HttpConfig config) {
        // The copy keeps later edits to the caller's config from reaching this session.
        this.config = new HttpConfig(config);

        // Only the first call builds a processor; later calls replace this.config, but the
        // processor keeps the settings it was built with.
        if(processor2 == null) {
            this.processor2 = createProcessor(this.config);
        }
    }

}
