package com.g.b;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Obfuscated analytics agent's device helper (part of the analytics SDK's
 * plain stand-in): the device's own IPv4 address.
 */
public final class e_2 {

    private e_2() {
    }

    /** The first non-loopback IPv4 address of this device, or 127.0.0.1. */
    public static String a(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface can be read: fall through to loopback
        }
        return "127.0.0.1";
    }
}
