package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the GeTui push SDK's manager (part services): the vendor's push service is not
 * rebuilt. It keeps whether it runs and the bound alias; binding succeeds only while it runs.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean running;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        running = true;
    }

    public void stopService(Context context) {
        running = false;
    }

    public boolean bindAlias(Context context, String name) {
        if (!running) {
            return false;
        }
        alias = name;
        return true;
    }

    public boolean unBindAlias(Context context, String name, boolean isSelf) {
        if (!running || alias == null || !alias.equals(name)) {
            return false;
        }
        alias = null;
        return true;
    }
}
