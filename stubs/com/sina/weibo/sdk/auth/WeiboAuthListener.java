package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** Plain stand-in for the Weibo share SDK (a share and sign-in service that is not rebuilt): the outcome of a Weibo sign-in. */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
