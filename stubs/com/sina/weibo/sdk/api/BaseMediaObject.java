package com.sina.weibo.sdk.api;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): what a Weibo message carries. */
public abstract class BaseMediaObject {
}
