package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/** Plain stand-in for the WeChat share SDK (a share service that is not rebuilt). The WeChat app is never installed here, and nothing is sent. */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override public boolean registerApp(String id) { return false; }
            @Override public boolean isWXAppInstalled() { return false; }
            @Override public boolean isWXAppSupportAPI() { return false; }
            @Override public int getWXAppSupportAPI() { return 0; }
            @Override public boolean sendReq(SendMessageToWX.Req req) { return false; }
        };
    }
}
