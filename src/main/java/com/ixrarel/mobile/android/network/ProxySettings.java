package com.ixrarel.mobile.android.network;

/**
 * 代理设置.
 *
 */
public final class ProxySettings {
    /**
     *  网络类型.
     */
    public int networkType = 0;

    /**
     * APN (Access Point Name).
     */
    public String apn = null;

    /**
     * 接入点帐号.
     */
    public String account = null;

    /**
     * 代理服务器.
     */
    public String proxyHost = null;

    /**
     * 服务器端口号.
     */
    public int proxyPort = 80;

    /**
     * CMNET接入点url.
     */
    public String url = null;
}
