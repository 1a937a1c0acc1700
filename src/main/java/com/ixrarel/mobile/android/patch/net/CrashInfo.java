/*
 * Crash or patch-error report serialized by Gson under the keys device, info and patchInfo. It is
 * Serializable so it can travel as an intent extra to SenderService.
 */
package com.ixrarel.mobile.android.patch.net;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CrashInfo implements Serializable {

    @SerializedName("device")
    private String deviceInfo;

    @SerializedName("info")
    private String crashMessage;

    @Expose(serialize = false)
    private String type = "info";

    @SerializedName("patchInfo")
    private Map<String, String> patchInfo = new HashMap<>();

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setCrashMessage(String crashMessage) {
        this.crashMessage = crashMessage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null or empty maps are ignored. When a key repeats, the later value replaces the earlier
     * one.
     */
    public void addPatchInfo(Map<String, String> patchInfo) {
        if (patchInfo == null || patchInfo.isEmpty()) return;
        this.patchInfo.putAll(patchInfo);
    }

    /**
     * A blank type falls back to info. A trigger goes on its own line before the message; for
     * example, trigger load and message boom give load, a newline, then boom.
     */
    public static CrashInfo create(String type, String trigger, String crashMessage, String deviceInfo) {
        CrashInfo info = new CrashInfo();
        info.setType(TextUtils.isEmpty(type) ? "info" : type);

        if (TextUtils.isEmpty(trigger)) {
            info.setCrashMessage(crashMessage);
        } else {
            info.setCrashMessage(String.format("%s\n%s", trigger, crashMessage));
        }
        info.setDeviceInfo(deviceInfo);
        return info;
    }
}
