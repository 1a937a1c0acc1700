/*
 * Concrete HttpSession that builds a configured processor by asking its current processor for a
 * new one.
 */
package com.ixrarel.mobile.net.http;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.net.executor.Executor2;
import com.ixrarel.mobile.net.request.FilterChainProvider;

/**
 * Default HTTP session impl.
 */
public class DefaultHttpSession  extends HttpSession {

    public DefaultHttpSession(Context context, FilterChainProvider model, Executor2 executor) {
        super(context, model, executor);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected HttpProcessor createProcessor(HttpConfig config) {
        // Only reached from setConfig while no configured processor exists, so getHttpProcessor
        // returns the constructor's executor here and that processor acts as the factory.
        return getHttpProcessor().createProcessor(config);
    }
}
