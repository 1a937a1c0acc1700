package com.sina.weibo.sdk.api;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): a message with one object. */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
