/*
 * Reads the device's connectivity from Android system services. refresh classifies the active
 * network, writes the result to the static fields and returns the type. getNetworkType calls it
 * and maps the result to a label, getIpAddress2 uses that label to choose how to find an address,
 * and fillNetworkInfo combines carrier, label, address and proxy into a map. getUserAgent obtains
 * the WebView user agent string on its own.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;

/**
 * The device's network as the app's screens and transfers read it. One state, read under the several names that the
 * callers use: the connection type is 0 mobile data, 1 Wi-Fi, 2 none (-1 until the first {@link #refresh}); subtype
 * is 4 for 2G, 5 for 3G, 6 for 4G; proxy/proxyHost/proxyPort are the mobile network's proxy (proxyType 0: HTTP).
 */
public class NetworkInfo2 {
    /**
     * All eight names get the same value in one statement of refresh, but each is a separate
     * volatile write, so a concurrent reader can briefly see some updated and some not.
     */
    public static volatile int netType = -1, state = -1, status = -1, connectionType = -1, networkType = -1,
            type = -1, currentType = -1, netState = -1;
    /**
     * proxyPort is only written for mobile networks, so after a switch to Wi-Fi it keeps the last
     * mobile value while proxyHost becomes null.
     */
    public static volatile int subtype = 0, proxyType = 0, proxyPort = 0;
    public static volatile String proxyHost = null, proxy = null;

    /**
     * Reads the active network into the fields above and returns its type (0 mobile, 1 Wi-Fi, 2 none).
     */
    public static int refresh(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network leaves kind at 2 and sub at 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int kind = 2;
        int sub = 0;
        String host = null;
        if (info != null && info.isConnected()) {
            // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, is also
            // reported as 2.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                kind = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                kind = 0;
                host = android.net.Proxy.getDefaultHost();
                proxyPort = android.net.Proxy.getDefaultPort();
                // The cases are TelephonyManager network type codes; any code not listed,
                // including 0 for unknown, falls to default and is reported as 3G.
                switch (info.getSubtype()) {
                    case 1: case 2: case 4: case 7: case 11: // GPRS, EDGE, CDMA, 1xRTT, IDEN
                        sub = 4;
                        break;
                    case 13: case 20: // LTE, NR
                        sub = 6;
                        break;
                    default:
                        sub = 5;
                }
            }
        }
        subtype = sub;
        proxyHost = proxy = host;
        netType = state = status = connectionType = networkType = type = currentType = netState = kind;
        return kind;
    }

    public static void fillNetworkInfo(Context context, Map<String, Object> fillMap) {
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

        // getNetworkType calls refresh, so it runs before proxyHost and proxyPort are read below,
        // and those then reflect the current network.
        String networkType = getNetworkType(context);
        String ipAddress = getIpAddress2(context);
        String proxyAddress = proxyHost;
        // The port becomes a string, e.g. 8080 gives "8080"; before any mobile reading it is "0".
        String proxyPort = "" + NetworkInfo2.proxyPort;

        fillMap.put("network_carrier", carrier);
        fillMap.put("network_type", networkType);
        fillMap.put("ip", ipAddress);
        fillMap.put("proxy_address", proxyAddress);
        fillMap.put("proxy_port", proxyPort);
    }

    /**
     * Calls getNetworkType, which refreshes the static fields again; returns null when no suitable
     * address is found or listing the interfaces throws.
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
                        // The first non-loopback, non-link-local address in enumeration order
                        // wins, and it may be IPv4 or IPv6.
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

    /**
     * Returns null when the network is neither Wi-Fi nor mobile, because refresh then leaves
     * subtype at 0, which matches no case.
     */
    public static String getNetworkType(Context context) {
        String networkType = null;
        int ret = refresh(context); // 当前网络情况
        if (ret == 1) { // 如果是WIFI
            networkType = "WIFI";
        } else { // 如果是移动网络
            int type = subtype; // 获取当前网络内型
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

        // API 17 and above offer a static call that needs no WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            // Older platforms: build a WebSettings instance through its hidden constructor
            try {
                Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class,
                        WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        userAgent = settings.getUserAgentString();
                    }
                } finally {
                    // The finally block restores accessibility even when newInstance throws.
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
        }

        // The last resort constructs a real WebView, which Android expects on the UI thread.
        if (TextUtils.isEmpty(userAgent) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            userAgent = new WebView(context).getSettings()
                    .getUserAgentString();
        }

        return userAgent;
    }

}
