package com.sina.weibo.sdk.api.share;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): the Weibo app's answer to a request (0 done, 1 cancelled, 2 failed). */
public class BaseResponse {
    public String transaction;
    public int errCode;
    public String errMsg;
}
