package com.huawei.android.pushagent.api;

import android.content.Context;

/**
 * Stand-in for the Huawei push SDK's manager (part services): the vendor's push service is not
 * rebuilt; a token request is kept and never answered.
 */
public class PushManager {

    static boolean tokenRequested;

    public static void requestToken(Context context) {
        tokenRequested = true;
    }
}
