/*
 * Captures a thread's stack trace on every RepeatTask tick and stores it keyed by capture time.
 * getSamples then returns, as formatted strings, the captures whose timestamps fall strictly
 * inside a requested interval.
 */
package com.ixrarel.mobile.apm.monitor.bean;

import com.ixrarel.mobile.apm.event.BlockEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

class StackSampler extends RepeatTask {
    private Thread thread;
    private int maxSamples;
    /**
     * The map is static, so every StackSampler instance reads and writes the same map; insertion
     * order makes its first key the oldest.
     */
    private static final LinkedHashMap<Long, String> samples;

    public StackSampler(Thread thread, int maxSamples, long interval) {
        super(interval);
        this.maxSamples = 100;
        this.thread = thread;
        this.maxSamples = maxSamples;
    }

    public StackSampler(Thread thread, long interval) {
        this(thread, 100, interval);
    }

    public ArrayList<String> getSamples(long startTimeMs, long endTimeMs) {
        ArrayList<String> sampleCopy = new ArrayList<>();
        synchronized (samples) {
            for (Map.Entry<Long, String> entry : samples.entrySet()) {
                if (startTimeMs < entry.getKey() && entry.getKey() < endTimeMs) {
                    // Each entry is the formatted capture time, a blank line, and then one stack
                    // frame per CRLF-terminated line.
                    sampleCopy.add(BlockEvent.timeFormat.format(entry.getKey()) + "\r\n\r\n" + entry.getValue());
                }
            }
        }

        return sampleCopy;
    }

    @Override
    protected void onTick() {
        StringBuilder message = new StringBuilder();
        StackTraceElement[] stackTrace = this.thread.getStackTrace();

        for (StackTraceElement traceElement : stackTrace) {
            message.append(traceElement.toString()).append("\r\n");
        }

        synchronized (samples) {
            // drop the oldest sample once the limit is reached
            if (samples.size() == this.maxSamples && this.maxSamples > 0) {
                samples.remove(samples.keySet().iterator().next());
            }

            // Two captures in the same millisecond share a key, so the later one replaces the
            // earlier.
            samples.put(System.currentTimeMillis(), message.toString());
        }

    }

    static {
        samples = new LinkedHashMap<>();
    }
}
