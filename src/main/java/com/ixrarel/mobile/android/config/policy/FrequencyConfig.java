/*
 * Mutable public integer settings with defaults, e.g. maxRetry 3, timeoutSeconds 120.
 */
package com.ixrarel.mobile.android.config.policy;

public class FrequencyConfig {
    public int maxRetry = 3;
    public int batchSize = 1;
    public int sampleRate = 1;
    public int delay = 0;
    public int timeoutSeconds = 120;
}
