/*
 * Measures how long each main-looper message takes by treating alternate println calls as the
 * start and the end of one dispatch. At a start it records wall time and thread CPU time and
 * starts a StackSampler on the main thread. At the end it stops sampling and, if wall time
 * exceeded the threshold, passes both time pairs to the BlockListener, which then reads the
 * sampler's stored stacks.
 */
package com.ixrarel.mobile.apm.monitor.bean;

import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

class LooperBlockDetector implements Printer {
    private long thresholdMs = 3000L;
    private long startWallMs = 0L;
    private long startCpuMs = 0L;
    private LooperBlockDetector.BlockListener listener = null;
    private boolean inProgress = false;
    private final boolean ignoreWhenDebugging;
    StackSampler sampler;

    public LooperBlockDetector(LooperBlockDetector.BlockListener listener, long thresholdMs, boolean ignoreWhenDebugging) {
        if (listener == null) {
            throw new IllegalArgumentException("blockListener should not be null.");
        } else {
            this.listener = listener;
            this.thresholdMs = thresholdMs;
            this.ignoreWhenDebugging = ignoreWhenDebugging;
            // The interval 0 makes RepeatTask fall back to 300 ms, so stacks are taken 800 ms
            // after a message starts and every 300 ms after that.
            this.sampler = new StackSampler(Looper.getMainLooper().getThread(), 0L);
        }
    }

    // The looper logs once before and once after each dispatched message.
    @Override
    public void println(String x) {
        // While a debugger is attached the call is ignored entirely, so inProgress is not toggled.
        if (!this.ignoreWhenDebugging || !Debug.isDebuggerConnected()) {
            if (!this.inProgress) {
                this.startWallMs = System.currentTimeMillis();
                this.startCpuMs = SystemClock.currentThreadTimeMillis();
                this.inProgress = true;
                this.startSampling();
            } else {
                long endWallMs = System.currentTimeMillis();
                this.inProgress = false;
                if (this.isBlocked(endWallMs)) {
                    this.reportBlock(endWallMs);
                }

                this.stopSampling();
            }

        }
    }

    private boolean isBlocked(long endWallMs) {
        // The test is strictly greater: with a 1000 ms threshold a 1000 ms message is not
        // reported, but a 1001 ms one is.
        return endWallMs - this.startWallMs > this.thresholdMs;
    }

    private void reportBlock(long endWallMs) {
        long startWall = this.startWallMs;
        long startCpu = this.startCpuMs;
        long endCpu = SystemClock.currentThreadTimeMillis();
        this.listener.onBlock(startWall, endWallMs, startCpu, endCpu);
    }

    private void startSampling() {
        this.sampler.start();
    }

    private void stopSampling() {
        this.sampler.stop();
    }

    public interface BlockListener {
        void onBlock(long startWall, long endWall, long startCpu, long endCpu);
    }
}
