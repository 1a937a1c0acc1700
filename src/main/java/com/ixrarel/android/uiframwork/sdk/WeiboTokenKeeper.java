package com.ixrarel.android.uiframwork.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token of the last share in the app's preferences, so that later shares reuse it.
 */
public final class WeiboTokenKeeper {

    private static final String PREFS = "weibo_token";
    private static final String KEY_TOKEN = "access_token";

    private WeiboTokenKeeper() {
    }

    /** The kept token, or null when none is kept. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        String token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        if (token == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TOKEN, token);
        return Oauth2AccessToken.parseAccessToken(bundle);
    }

    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TOKEN, token.getToken());
        editor.apply();
    }
}
