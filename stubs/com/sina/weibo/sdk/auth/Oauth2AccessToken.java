package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): a Weibo sign-in token, read from the sign-in's answer. */
public class Oauth2AccessToken {
    private String token = "";

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null && bundle.getString("access_token") != null) {
            accessToken.token = bundle.getString("access_token");
        }
        return accessToken;
    }

    public String getToken() {
        return token;
    }
}
