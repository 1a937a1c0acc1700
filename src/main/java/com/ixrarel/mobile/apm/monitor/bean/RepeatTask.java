/*
 * Runs onTick repeatedly on ThreadHandler's handler. start posts the first tick after 800 ms, and
 * each tick reposts itself after intervalMs for as long as running stays true.
 */
package com.ixrarel.mobile.apm.monitor.bean;

import com.ixrarel.mobile.apm.util.ThreadHandler;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class RepeatTask {
    protected AtomicBoolean running;
    protected long intervalMs;
    private Runnable ticker;

    public RepeatTask(long interval) {
        this.running = new AtomicBoolean(false);
        this.ticker = new Runnable() {
            @Override
            public void run() {
                RepeatTask.this.onTick();
                if (RepeatTask.this.running.get()) {
                    // The check comes after onTick, so a stop during a tick still prevents the
                    // next repost.
                    ThreadHandler.getHandler().postDelayed(RepeatTask.this.ticker, RepeatTask.this.intervalMs);
                }

            }
        };
        // an interval of 0 falls back to 300 ms
        this.intervalMs = 0L == interval ? 300L : interval;
    }

    public void start() {
        if (!this.running.get()) {
            this.running.set(true);
            // Clearing first keeps at most one pending first tick for this task.
            ThreadHandler.getHandler().removeCallbacks(this.ticker);
            ThreadHandler.getHandler().postDelayed(this.ticker, 800L);
        }

    }

    public void stop() {
        if (this.running.get()) {
            this.running.set(false);
            ThreadHandler.getHandler().removeCallbacks(this.ticker);
        }

    }

    abstract void onTick();
}
