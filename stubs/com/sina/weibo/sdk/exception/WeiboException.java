package com.sina.weibo.sdk.exception;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): a failed Weibo call. */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
