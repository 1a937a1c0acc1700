/*
 * Static, mutable map and location defaults; any code can change them, and each change affects
 * every later reader.
 */
package com.ixrarel.mobile.android.config;

public class MapSettings {
    public static int mapType = 1;

    public static String provider = "AMAP";

    public static int locationMode = 0;

    public static int retryTimes = 0;

    public static boolean enableGps = true;

    public static boolean enableNetwork = true;

    public static boolean enableCache = true;

}
