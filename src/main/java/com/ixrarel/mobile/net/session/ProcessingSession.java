/*
 * Session that also holds a Callback processor and the most recently set request; HttpSession
 * installs a ResponseCache as that processor and records each request it sends.
 */
package com.ixrarel.mobile.net.session;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.callback.Callback;
import com.ixrarel.mobile.net.executor.Executor2;
import com.ixrarel.mobile.net.request.FilterChainProvider;
import com.ixrarel.mobile.net.request.Request;

public abstract class ProcessingSession extends BaseSession {
    private Callback processor;
    private Request request;

    public ProcessingSession(Context context, FilterChainProvider provider, Executor2 executor) {
        super(context, provider, executor);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setProcessor(Callback processor) {
        // Null until set; HttpProcessor casts whatever is stored here to ResponseCache.
        this.processor = processor;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public Callback getProcessor() {
        return processor;
    }
}
