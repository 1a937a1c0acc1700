package com.sina.weibo.sdk.api;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt; stubs/, screens): what a Weibo message carries. */
public abstract class BaseMediaObject {
}
