package com.ixrarel.mobile.net.session;

import com.ixrarel.mobile.callback.Callback;
import com.ixrarel.mobile.filter.FilterChain;
import com.ixrarel.mobile.net.executor.Executor2;

/**
 * A session that passes requests through a filter chain to an executor.
 */
public interface Session2 {

    /**
     * Chain that outbound, inbound and exception events pass through.
     */
    FilterChain getFilterChain();

    Executor2 getExecutor();

    /**
     * Callback that receives decoded responses for this session.
     */
    Callback getProcessor();

    void destroy();

}
