/*
 * Detects main-thread stalls by installing a LooperBlockDetector as the main looper's message
 * logger. Each stall longer than the threshold becomes a BlockEvent built from the stack samples
 * taken during it. start builds the detector only once and re-attaches it on every call, while
 * stop only detaches it.
 */
package com.ixrarel.mobile.apm.monitor.bean;

import android.os.Debug;
import android.os.Looper;

import com.ixrarel.mobile.apm.Environment;
import com.ixrarel.mobile.apm.event.BlockEvent;
import com.ixrarel.mobile.apm.monitor.ProgressListener;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;

public class BlockMonitor extends ProgressListener {
    LooperBlockDetector printer;
    BlockEventSink notifier = new BlockEventSink();
    int thresholdMs;

    public BlockMonitor() {
    }

    @Override
    public void start() {
        if (this.printer == null) {
            // A configured 500 stays 500 ms, while 100 or 50 become 1000 ms.
            int i = this.config.getBlockThreshold();
            // thresholds of 100 ms or less fall back to 1000 ms
            this.thresholdMs = i > 100 ? i : 1000;
            this.printer = new LooperBlockDetector(new LooperBlockDetector.BlockListener() {
                @Override
                public void onBlock(long startWall, long endWall, long startCpu, long endCpu) {
                    // Only samples timestamped strictly inside the stall are kept. A stall that
                    // ends before the sampler's first tick can yield none, and then no event is
                    // sent.
                    ArrayList<String> samples = BlockMonitor.this.printer.sampler.getSamples(startWall, endWall);
                    if (!samples.isEmpty()) {
                        BlockEvent event = BlockEvent.newBuilder().setTime(startWall, endWall, startCpu, endCpu).setStackEntries(samples).build();
                        BlockMonitor.this.notifier.notifyBlock(event);
                    } else {
                        Logger.debug("block event fired, but no stack entries found.");
                    }

                }
            }, this.thresholdMs, true);
        }

        Looper.getMainLooper().setMessageLogging(this.printer);
    }

    @Override
    public void stop() {
        Looper.getMainLooper().setMessageLogging(null);
    }

    @Override
    public boolean isEnabled() {
        // Returns false while a debugger is attached, whatever the block setting says.
        return !Debug.isDebuggerConnected() && Environment.getInstance().getSettings().isBlockEnabled();
    }
}
