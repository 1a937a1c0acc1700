package com.sina.weibo.sdk.api;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): the text of a Weibo message. */
public class TextObject extends BaseMediaObject {
    public String text;
}
