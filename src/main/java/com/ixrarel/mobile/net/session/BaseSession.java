/*
 * Session base that builds its own filter chain, fills it from the provider's registry during
 * construction, and keeps the executor it was given. Subclasses add the request handling on top of
 * this chain and executor.
 */
package com.ixrarel.mobile.net.session;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.birbit.android.jobqueue.JobManager;
import com.ixrarel.mobile.filter.DefaultFilterChain;
import com.ixrarel.mobile.filter.FilterChain;
import com.ixrarel.mobile.net.executor.Executor2;
import com.ixrarel.mobile.net.request.FilterChainProvider;

/**
 * Base session. Session will be managed by Client.
 */
public abstract class BaseSession implements Session2 {
    private final FilterChain chain;
    private final FilterChainProvider provider;
    private final Executor2 executor;

    private JobManager jobQueue;

    public BaseSession(Context context, FilterChainProvider provider, Executor2 executor) {
        this.chain = new DefaultFilterChain(this);
        this.provider = provider;
        this.executor = executor;

        // Runs inside the constructor, so registered filters are in the chain before any subclass
        // constructor body; a null provider raises a NullPointerException that registerInterceptor
        // catches and prints.
        registerInterceptor();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void registerInterceptor() {
        try {
            provider.getFilterChainBuilder().applyTo(chain);
        } catch (Exception e) {
            // A failure is printed and swallowed, so the session is still constructed.
            e.printStackTrace();
        }
    }

    @Override
    public FilterChain getFilterChain() {
        return chain;
    }

    @Override
    public Executor2 getExecutor() {
        return executor;
    }

    public void setJobQueue(JobManager jobQueue) {
        this.jobQueue = jobQueue;
    }
}
