/*
 * Handles network-change broadcasts: for each registered listener it classifies the active
 * connection into one of the NetworkType codes, then asks NetworkInfo2.refresh for a network type
 * and posts that value through NetdiskEventPoster when its event bus exists. The listeners list is
 * static, so every receiver instance shares it.
 */
package com.prilaria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import network.NetworkInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: EBdocuNetReceiver 网络变化广播
 */
public class EBdocuNetReceiver extends BroadcastReceiver {
    /**
     * NetworkType
     */
    public static final class NetworkType {
        /**
         * Non-public constructor; the class only holds the int codes NET_NO through NET_UNKNOWN,
         * numbered 1 to 6.
         */
        protected NetworkType() {

        }

        // 没有网络
        public static final int NET_NO = 1;
        // 2g网络
        public static final int NET_2G = 2;
        // 3g网络
        public static final int NET_3G = 3;
        // 4g网络
        public static final int NET_4G = 4;
        // wifi网络
        public static final int NET_WIFI = 5;
        // 未知
        public static final int NET_UNKNOWN = 6;
        // 私有属性
        private static final int[] VALUES = { NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN };
    }

    /**
     * listeners
     */
    public static List<Object> listeners = new ArrayList<Object>();

    public EBdocuNetReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 接收到广播时所要做的事
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The classification repeats once per listener entry; with an empty list it is skipped and
        // only the refresh-and-post step below runs.
        for (Object obj : listeners) {
            // Stays NET_NO when there is no active network or it is neither connected nor
            // connecting.
            int curNetType = NetworkType.NET_NO;
            int subType;
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, hence the null check
            // before reading its type.
            if (info != null && info.isConnectedOrConnecting()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        subType = info.getSubtype();
                        // Cellular subtypes are grouped by generation, e.g. EDGE gives NET_2G,
                        // HSPA gives NET_3G and LTE gives NET_4G; any subtype not listed falls to
                        // NET_UNKNOWN.
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                curNetType = NetworkType.NET_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                curNetType = NetworkType.NET_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                curNetType = NetworkType.NET_4G;
                                break;
                            default:
                                curNetType = NetworkType.NET_UNKNOWN;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        curNetType = NetworkType.NET_WIFI;
                        break;
                    // Connection types other than mobile and Wi-Fi are reported as NET_UNKNOWN.
                    default:
                        curNetType = NetworkType.NET_UNKNOWN;
                }
            }
        }
        int netType = NetworkInfo2.refresh(context);
        // Posting happens only after the poster's event bus is set; before that the refreshed type
        // is not sent anywhere.
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.postNetType(netType);
        }
    }
}
