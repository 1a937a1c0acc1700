package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): the app's key, redirect address and scope of a Weibo sign-in. */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
