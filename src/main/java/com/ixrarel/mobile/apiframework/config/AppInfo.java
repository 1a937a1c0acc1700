/*
 * Process-wide mutable static values: token, channel (default "0") and device id.
 */
package com.ixrarel.mobile.apiframework.config;

final public class AppInfo {

    public static String token = "";
    public static String channel = "0";
    public static String deviceId = "";
}
