/*
 * Base for executors that keep an ExecutorService, created on first use when the constructor got
 * none, and stopped through shutdown; HttpProcessor extends it and overrides the asynchronous
 * execute2.
 */
package com.ixrarel.mobile.net.executor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.executor.ExecutorHolder;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.session.Session2;

import java.util.concurrent.ExecutorService;

public abstract class BaseExecutor implements Executor2 {

    private ExecutorService executorService;

    public BaseExecutor(ExecutorService executorService) {
        this.executorService = executorService;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected ExecutorService getExecutorService() {
        if (executorService == null) {
            // A null pool from the constructor is replaced here on first use, and the new pool is
            // stored, so later calls return the same instance.
            executorService = ExecutorHolder.create().getExecutor();
        }
        return executorService;
    }

    /**
     * Async request data
     */
    public <T> void execute2(final Session2 session, final  Request request,
                             final ResponseCallback<T> cb) {

    }

    /**
     * Uses the field directly, so a null pool that was never fetched is left alone.
     */
    public void shutdown() {
        if (executorService != null) {
            // shutdownNow interrupts running tasks and drops queued ones, so requests still
            // waiting in the pool never run.
            executorService.shutdownNow();
        }
    }
}
