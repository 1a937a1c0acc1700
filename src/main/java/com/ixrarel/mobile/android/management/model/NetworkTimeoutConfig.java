/*
 * Bundles network tuning defaults as public fields: 5000 ms read, write and idle timeouts, a 500
 * ms back-off base, a 60 s heartbeat and at most 5 concurrent operations. The three long times
 * start at -1, a value distinct from any real epoch-millisecond time. A second group of account,
 * limit and sync fields has no initialiser and starts at 0, false or null.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 网络超时配置.
 *
 */
public class NetworkTimeoutConfig extends ModuleBase {
    /**
     * 份数.
     */
    public int bufferSize = 140;

    /**
     * 读超时（毫秒）.
     */
    public int readTimeout = 5000;

    /**
     * 写超时（毫秒）.
     */
    public int writeTimeout = 5000;

    /**
     * 是否连接保持.
     */
    public boolean keepAlive = true;

    /**
     * 空闲超时（毫秒）.
     */
    public int idleTimeout = 5000;

    /**
     * back off 基数（毫秒）.
     */
    public int backoffBase = 500;

    /**
     * 心跳秒数.
     */
    public int heartbeatSeconds = 60;

    /**
     * 允许最大的并发量.
     */
    public int maxConcurrent = 5;

    /**
     * 上次成功时间.
     */
    public long lastSuccessTime = -1;

    /**
     * 上次失败时间.
     */
    public long lastFailureTime = -1;

    /**
     * 过期时间.
     */
    public long expireTime = -1;

    public String accountId;
    public String currentTask;
    public String items;
    public int maxCommentLength;
    public int maxRecordSeconds;
    public int maxVoiceSeconds;
    public boolean paused;
    public String pendingCount;
    public int planMaxLength;
    public int recordMaxLength;
    public String sessions;
    public int summaryMaxLength;
    public int supplementMaxLength;
    public String syncTime;
    public String tagMap;
    public String uploading;
    public String userId;
}
