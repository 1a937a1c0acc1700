package com.ixrarel.mobile.android.management.session;

/**
 * 请求状态类.
 *
 */
public class RequestState extends SessionBase {
    /**
     * 重试计数.
     */
    public int retryCount = 0;

    /**
     * 超时秒数.
     */
    public int timeoutSeconds = 0;
}
