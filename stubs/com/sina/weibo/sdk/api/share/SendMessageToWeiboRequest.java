package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): shares a one-object message. */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
