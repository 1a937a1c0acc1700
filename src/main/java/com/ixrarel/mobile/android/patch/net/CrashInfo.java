package com.ixrarel.mobile.android.patch.net;

import android.text.TextUtils;

import com.c.a.a.a_2;
import com.c.a.a.c_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CrashInfo implements Serializable {

    @c_2(a = "device")
    private String deviceInfo;

    @c_2(a = "info")
    private String crashMessage;

    @a_2(a = false)
    private String type = "info";

    @c_2(a = "patchInfo")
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

    public void addPatchInfo(Map<String, String> patchInfo) {
        if (patchInfo == null || patchInfo.isEmpty()) return;
        this.patchInfo.putAll(patchInfo);
    }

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
