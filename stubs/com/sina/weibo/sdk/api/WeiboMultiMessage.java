package com.sina.weibo.sdk.api;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): a message with a text and a media object. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
