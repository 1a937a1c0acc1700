/*
 * Executor that posts each command to an Android Handler, so it runs later on that handler's
 * thread, never inline.
 */
package com.ixrarel.mobile.apiframework.download;

import android.os.Handler;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
