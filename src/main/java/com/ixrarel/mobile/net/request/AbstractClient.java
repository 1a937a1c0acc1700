/*
 * Base client that owns a filter registry and one executor shared by every session it opens.
 * openSession builds a session through the subclass and tracks it, so destroy can tear all of them
 * down.
 */
package com.ixrarel.mobile.net.request;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.filter.DefaultFilterRegistry;
import com.ixrarel.mobile.filter.Marker2;
import com.ixrarel.mobile.net.executor.Executor2;
import com.ixrarel.mobile.net.session.Session2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base request manager class
 */
public abstract class AbstractClient implements FilterChainProvider {
    private  Marker2 filterChainBuilder;
    /**
     * Copy-on-write lets destroy iterate over a snapshot while other threads open new sessions.
     */
    private   CopyOnWriteArrayList<Session2> sessions;
     protected Executor2 processor;

    public AbstractClient(Executor2 processor) {
        if (processor == null) {
            throw new IllegalArgumentException("processor is null");
        }

        this.filterChainBuilder = new DefaultFilterRegistry();
        this.sessions = new CopyOnWriteArrayList();
        this.processor = processor;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Session2> getSessions() {
        return sessions;
    }

    public Session2 openSession(Context context) {
        Session2 session = createSession(context);
        sessions.add(session);
        return session;
    }

    @Override
    public DefaultFilterRegistry getFilterChainBuilder() {
        // The constructor stores a DefaultFilterRegistry in this private field, so this branch
        // returns it.
        if (filterChainBuilder instanceof DefaultFilterRegistry) {
            return (DefaultFilterRegistry) filterChainBuilder;
        }

        throw new IllegalStateException(
                "Current filter chain builder is not a DefaultNetFilterChainBuilder.");
    }

    public Executor2 getProcessor() {
        return processor;
    }

    protected abstract Session2 createSession(Context context);

    public void destroy() {
        // Sessions stay in the list after destroy.
        for (Session2 session : getSessions()) {
            session.destroy();
        }
    }
}
