/*
 * Holds the five string codes for a channel window type, so callers compare against shared
 * constants instead of literals.
 */
package com.ixrarel.mobile.android.mgt.channel;

public class CHANNEL_WIN_TYPE {
    public static final String CHANWINTYPE_APP = "app";
    public static final String CHANWINTYPE_BROWSER = "browser";
    public static final String CHANWINTYPE_EMBED = "embed";
    public static final String CHANWINTYPE_HYBIRD = "hybrid";
    public static final String CHANWINTYPE_NATIVE = "native";
}
