/*
 * Forwards download events to one DownloadListener through callbackExecutor, which runs them
 * inline when none is given. Running totals are not forwarded on each call. onProgressTotal stores
 * the latest values and starts a polling thread that posts them at most once a second as pooled
 * CallbackMessage objects. onError and onStart end the polling.
 */
package com.ixrarel.mobile.apiframework.download;

import java.util.concurrent.Executor;

/**
 * 进度调度器
 */
class ProgressDispatcher implements DownloadListener {
    /**
     * Latest totals, written by download threads and read by the poller.
     */
    volatile long downloaded;
    volatile long total;
    Executor callbackExecutor;
    private DownloadListener callback;
    private ProgressPoller poller;

    public ProgressDispatcher(DownloadListener callback, Executor callbackExecutor) {
        this.callback = callback;
        this.callbackExecutor = callbackExecutor;
        if (this.callbackExecutor == null) {
            this.callbackExecutor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            };
        }
        // There is one poller per dispatcher, and a Thread can start only once. After it stops,
        // later totals are stored but no longer posted.
        poller = new ProgressPoller(this);
    }

    DownloadListener getCallback() {
        return callback;
    }

    public void setCallback(DownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(final DownloadTask task, final long downloadedBytes) {
        if (callback != null) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(task, downloadedBytes);
                }
            });
        }
    }

    @Override
    public void onComplete(final DownloadTask task, final boolean deleted) {
        if (callback != null) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(task, deleted);
                }
            });
        }
    }

    @Override
    public void onProgressTotal(DownloadTask task, long downloaded, long total) {
        if (callback != null) {
            this.downloaded = downloaded;
            this.total = total;
            poller.setTask(task);
            if (poller.getState() == Thread.State.NEW) {
                poller.start();
            }
        }
    }

    @Override
    public void onError(final DownloadTask task, final Throwable t) {
        if (callback != null) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(task, t);
                }
            });
            poller.stopPolling();
        }
    }

    @Override
    public void onStart(final DownloadTask task) {
        if (callback != null) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(task);
                }
            });
            poller.stopPolling();
        }
    }

    /**
     * Posts only when the value changed or the previous post was not already a repeat. Totals 100,
     * 200, 200, 200, 300 post 100, 200, 200 and 300, so an idle download gets one repeat and then
     * silence.
     */
    private static class ProgressPoller extends Thread {
        private boolean running = true;
        private long lastDownloaded;
        private boolean stalled;
        private DownloadTask task;
        private ProgressDispatcher dispatcher;

        public ProgressPoller(ProgressDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        /**
         * interrupt cuts the one-second sleep short, so the loop ends without waiting it out.
         */
        public void stopPolling() {
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            while (running) {
                long downloaded = dispatcher.downloaded;
                if (lastDownloaded != downloaded || !stalled) {
                    // The callback is read at post time, and the message holds it until the
                    // message runs on callbackExecutor.
                    CallbackMessage message = CallbackMessage.obtain(dispatcher.callback, task);
                    message.downloaded = downloaded;
                    message.total = dispatcher.total;
                    dispatcher.callbackExecutor.execute(message);
                    stalled = lastDownloaded == downloaded;
                    lastDownloaded = downloaded;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }
}
