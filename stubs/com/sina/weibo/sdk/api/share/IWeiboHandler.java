package com.sina.weibo.sdk.api.share;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): receives the Weibo app's answers. */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
