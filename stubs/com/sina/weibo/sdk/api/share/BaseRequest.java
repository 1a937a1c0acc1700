package com.sina.weibo.sdk.api.share;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): a request sent to the Weibo app. */
public abstract class BaseRequest {
    public String transaction;
}
