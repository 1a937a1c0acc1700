/*
 * Bean of transfer settings with defaults. Every boolean starts true, the retry, thread, priority
 * and offset counts start at 0, batchSize is 10, timeoutMillis is 500 and intervalSeconds is 60.
 */
package com.ixrarel.mobile.android.model;

public class TransferConfig extends BaseBean
{
    public boolean enabled = true;
    public int retryCount = 0;
    public int threadCount = 0;
    public int priority = 0;
    public int maxRetry = 0;
    public boolean compress = true;
    public int batchSize = 10;
    /**
     * 10 * 1024f evaluates to 10240.0 as a float.
     */
    public float chunkBytes = 10 * 1024f;
    public boolean autoSync = true;
    public boolean wifiOnly = true;
    public int timeoutMillis = 500;
    public boolean notify = true;
    public int offset = 0;
    public boolean keepAlive = true;
    public int intervalSeconds = 60;
    public boolean logEnabled = true;
    public boolean cacheEnabled = true;
    public boolean verifyHash = true;
    /**
     * 10 * 60 evaluates to 600.
     */
    public int windowSize = 10 * 60;

    public TransferConfig()
    {
        super();
    }
}
