/*
 * Asks the system ConnectivityManager which network is active and returns a byte code; on mobile
 * data it also copies the default proxy host and port into the caller's ProxySettings.
 */
package com.ixrarel.mobile.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * 网络帮助类.
 *
 */
public class NetworkHelper {
    /**
     * 探测网络类型.
     * @param context   Context
     * @param setting 代理设置
     * @return 网络类型：0 无网络或未知网络，2 Wi-Fi网络，3 移动网络(代理连接)，4 移动网络(直接连接)
     */
    public static byte detectNetworkType(Context context, ProxySettings setting) {
        byte type = 0;
        ConnectivityManager connectManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectManager.getActiveNetworkInfo();

        do {
            // A missing, unavailable or disconnected network returns 0 at once via the break.
            if (null == info || !info.isAvailable() || !info.isConnected()) {
                type = 0;
                break;
            }

            int networkType = info.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                type = 2;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // setting is read only on this branch; other cases never write to it.
                setting.proxyHost  = Proxy.getDefaultHost();
                setting.proxyPort = Proxy.getDefaultPort();

                // Proxy.getDefaultHost gives null when no proxy is set, so direct access yields 4
                // and any host 3.
                type = (null != setting.proxyHost) ? (byte) 3 : (byte) 4;
            } else {
                type = 0;
            }
        } while (false);

        return type;
    }
}
