package com.ixrarel.mobile.android.feature;

import android.content.Context;

import com.ixrarel.feature.flag.FeatureFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * 新功能的开关控制类
 */
public final class FeatureSwitch {

    static {
        // Runs once when the class is first loaded, so the service id and default flags are in
        // place before any static method below reaches FeatureFlags.
        FeatureFlags.setServiceId(400);

        Map<String, String> flags = new HashMap<>();
        // Every shown key starts at "false", so a flag stays off until a later setFlags or fetch
        // changes it.
        flags.put("1", "false");
        flags.put("2", "false");
        flags.put("3", "false");
        FeatureFlags.setFlags(flags);
    }

    /**
     * 工具类不能实例化
     */
    private FeatureSwitch() {

    }

    /**
     * Log event.
     * 
     * @param context
     *            the context
     * @param event
     *            the event
     * @param message
     *            the message
     * @param uid
     *            the uid
     * @param cid
     *            the cid
     */
    public static void logEvent(Context context, String event, String message, String uid, String cid) {
        // A null context skips init entirely rather than passing it on, so no event is logged in
        // that case.
        if (context != null) {
            FeatureFlags.init(context, event, message, uid, cid);
        }
    }

    /**
     * 传文件到网盘 功能是否可用
     * 
     * @return true, if is chat file to drive enabled
     */
    public static boolean isChatFileToDriveEnabled() {
        // Reads flag "2" under this name and falls back to false when it has no value.
        return FeatureFlags.getBoolean("enable_chatfile_to_drive", "2", false);
    }

    /**
     * Sets the user tag
     * 
     * @param userTag
     *            the user tag
     */
    public static void setUserTag(String userTag) {
        FeatureFlags.setBaseUrl(userTag);
    }

    /**
     * Flush events.
     */
    public static void flushEvents() {
        FeatureFlags.reset();
    }
}
