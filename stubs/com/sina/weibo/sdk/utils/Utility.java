package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): helpers of the SDK. */
public final class Utility {

    private Utility() {
    }

    /** A new unique id for a shared object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
