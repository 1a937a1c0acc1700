package com.talrabex.collect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import network.NetworkUtils;
import network.Proxy;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;

public class NetworkInfo2 {
    /**
     * Carrier stays null for operator codes other than 1 to 3.
     */
    static void fillNetworkInfo(Context context, Map<String, Object> fillMap) {
        int simOperator = ContactHelper.getInstance(context).getSimOperatorType();
        String carrier = null;
        switch (simOperator) {
            case 1:
                carrier = "CMCC";
                break;
            case 2:
                carrier = "CUCC";
                break;
            case 3:
                carrier = "CTCC";
                break;
        }

        String networkType = getNetworkType(context);
        String ipAddress = getIpAddress2(context);
        String proxyAddress = Proxy.address;
        // Concatenation turns the port into text, so a missing port still yields a string rather
        // than null.
        String proxyPort = "" + Proxy.port;

        fillMap.put("network_carrier", carrier);
        fillMap.put("network_type", networkType);
        fillMap.put("ip", ipAddress);
        fillMap.put("proxy_address", proxyAddress);
        fillMap.put("proxy_port", proxyPort);
    }

    /**
     * Returns an IPv4 string on Wi-Fi, otherwise the first non-loopback, non-link-local address
     * found, or null.
     */
    public static String getIpAddress2(Context context) {
        String ipString = null;

        String networkType = NetworkInfo2.getNetworkType(context); // 获取当前网络环境

        if ("WIFI".equals(networkType)) { // 如果是WIFI
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ipString = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                    + (ipAddress >> 24 & 0xFF);
        } else { // 移动网络
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress
                            .hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddress.nextElement();
                        // Takes the first matching address of any interface, which may be IPv6.
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            ipString = inetAddress.getHostAddress().toString();
                            return ipString;
                        }

                    }
                }
            } catch (SocketException ex) {
                Logger.log("WifiPreference IpAddress" + ex.toString());
            }
        }// else 如果是移动网络
        return ipString;
    }

    public static String getNetworkType(Context context) {
        // Null when not on Wi-Fi and the proxy type is not 4, 5 or 6.
        String networkType = null;
        int ret = NetworkUtils.getConnectionType(context); // 当前网络情况
        if (ret == 1) { // 如果是WIFI
            networkType = "WIFI";
        } else { // 如果是移动网络
            int type = Proxy.networkType; // 获取当前网络内型
            switch (type) {
                // 2G
                case 4:
                    networkType = "2G";
                    break;
                // 3G
                case 5:
                    networkType = "3G";
                    break;
                // 4G
                case 6:
                    networkType = "4G";
                    break;
            }
        }
        return networkType;
    }

    public static String getUserAgent(Context context) {
        String userAgent = null;

        // From API 17 the public static getter is used; earlier levels need the reflective path
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            // Older platforms: build a WebSettings instance through its hidden constructor
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class,
                        WebView.class);
                // Accessibility is restored in finally even if construction throws.
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    if (Build.VERSION.SDK_INT >= 3) {
                        userAgent = settings.getUserAgentString();
                    }
                } finally {
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
        }

        // Last resort when both paths gave nothing; creating a WebView must happen on the UI
        // thread.
        if (TextUtils.isEmpty(userAgent) && Build.VERSION.SDK_INT >= 3) {
            userAgent = new WebView(context).getSettings()
                    .getUserAgentString();
        }

        return userAgent;
    }

}
