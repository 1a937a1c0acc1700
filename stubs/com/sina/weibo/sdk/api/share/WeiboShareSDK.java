package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt). The Weibo app is never installed here: nothing is shared, and a share that needs a Weibo sign-in is
 * cancelled.
 */
public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override public boolean registerApp() { return false; }
            @Override public boolean isWeiboAppInstalled() { return false; }
            @Override public boolean isWeiboAppSupportAPI() { return false; }
            @Override public int getWeiboAppSupportAPI() { return -1; }
            @Override public boolean sendRequest(Activity activity, BaseRequest request) { return false; }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onCancel();
                }
                return false;
            }
        };
    }
}
