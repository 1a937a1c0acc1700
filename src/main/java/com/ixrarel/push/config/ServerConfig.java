/*
 * Static accessors for push server settings. The sign URL and the Centrifugo WebSocket host are
 * read from UrlConfigManager on each call, so they follow its current configuration; getApiHost
 * returns AppInfoHolder's device id.
 */
package com.ixrarel.push.config;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.apiframework.AppInfoHolder;

public class ServerConfig {
    public static boolean verbose = false;
    private static boolean enabled;

    public static String getApiHost() {
        return AppInfoHolder.getDeviceId();
    }

    public static String getSignUrl() {
        // Appends the notification sign path to the Janus base URL; a base B gives
        // B/notification/v1/sign.
        return String.format(
                "%s/notification/v1/sign", UrlConfigManager.getInstance().getUrlConfig().getServerHosts().getJanusUrl());
    }

    public static String getCentrifugoHost() {
        return UrlConfigManager.getInstance().getUrlConfig().getServerHosts().getMsgSystemWs();
    }

    public static void setEnabled(boolean enabled) {
        ServerConfig.enabled = enabled;
    }
}
