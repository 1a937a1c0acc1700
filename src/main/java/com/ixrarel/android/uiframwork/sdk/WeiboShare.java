/*
 * Shares text and web page messages to Weibo through the Weibo SDK and reports results to a
 * ShareCallback. A single shared instance keeps the application context and an API object
 * registered once in init, which must run before sharing. The shareWith methods decode a Base64
 * image and pass it on to shareMultiMessage. That method builds the message and sends it either
 * directly or, when shareMode is 2, together with auth data and a stored access token. In mode 2
 * it saves the new token when authorization completes.
 */
package com.ixrarel.android.uiframwork.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ixrarel.android.uiframwork.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare {

    private static WeiboShare instance;
    private IWeiboShareAPI weiboApi;
    ShareCallback callback;
    private Context context;
    /**
     * Static and shared by all callers: 1 sends directly and 2 sends with auth info. Any other
     * value makes shareMultiMessage send nothing and call no callback.
     */
    public static int shareMode = 1;

    private WeiboShare() {
    }

    public static WeiboShare getInstance() {
        if (instance == null) {
            instance = new WeiboShare();
        }
        return instance;
    }

    /**
     * The application context is kept for reading and saving tokens; the API object is created
     * only on the first call.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(context.getApplicationContext(), "WEIBO_APP_KEY");
            weiboApi.registerApp();
        }
    }

    public void initWithCallback(Context context, ShareCallback callback) {
        init(context);
        this.callback = callback;
    }

    public IWeiboShareAPI getWeiboApi() {
        return weiboApi;
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * Each call gets a new GUID as identify, and the thumbnail is set only when a bitmap is given.
     */
    private WebpageObject createWebpageObject(String title, String description, String url, Bitmap btp) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        if (btp != null) {
            mediaObject.setThumbImage(btp);
        }
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    /**
     * A null or undecodable image leaves bitmap null, and shareMultiMessage then uses the default
     * share icon.
     */
    public void shareWithBytes(boolean withText, boolean withLink, String text, String title, String description, String url, String iconWithImageBase64, Activity activity) {
        byte[] bytes = ShareUtils.base64ToBytes(iconWithImageBase64);
        Bitmap bitmap = null;
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        shareMultiMessage(withText, withLink, text, title, description, url, bitmap, activity);
    }

    /**
     * Decodes and sends the same way as shareWithBytes, through shareMultiMessage.
     */
    public void shareWithBytesSingle(boolean withText, boolean withLink, String text, String title, String description, String url, String iconWithImageBase64, Activity activity) {
        byte[] bytes = ShareUtils.base64ToBytes(iconWithImageBase64);
        Bitmap bitmap = null;
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        shareMultiMessage(withText, withLink, text, title, description, url, bitmap, activity);
    }

    /**
     * share weibo ,support client and sso
     */
    public void shareMultiMessage(boolean withText, boolean withLink, String text, String title, String description, String url, Bitmap bitmap, Activity activity) {
        // The default share icon becomes the web page thumbnail when no bitmap is given.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon);
        }

        WeiboMultiMessage messages = new WeiboMultiMessage();
        // Text and link go into separate fields and can both be attached; with neither flag the
        // message is empty.
        if (withText) {
            messages.textObject = createTextObject(text);
        }

        if (withLink) {
            messages.mediaObject = createWebpageObject(title, description, url, bitmap);
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so 12345 becomes "12345".
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = messages;
        // In mode 1 the result of sending is reported here; in mode 2 success is reported in onComplete.
        if (shareMode == 1) {
            reportSent(weiboApi.sendRequest(activity, request));
        } else if (shareMode == 2) {  // send with auth info
            // The auth info carries the app key, a redirect address and the requested permission
            // scopes.
            AuthInfo auth = new AuthInfo(activity, "WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html"
                    , "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // With no stored token, an empty token string is passed to the SDK.
            Oauth2AccessToken token = WeiboTokenKeeper.readAccessToken(context);
            String tokenString = "";
            if (token != null) {
                tokenString = token.getToken();
            }
            boolean sent = weiboApi.sendRequest(activity, request, auth, tokenString,
                    new WeiboAuthListener() {

                        @Override
                        public void onWeiboException(WeiboException e) {
                            if (callback != null) {
                                callback.onFaild();
                            }
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            // The token from the result bundle is saved before success is
                            // reported, so later mode 2 shares can read it.
                            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                            WeiboTokenKeeper.saveAccessToken(context, token);
                            if (callback != null) {
                                callback.onSeccuss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onFaild();
                            }
                        }
                    });
            // A request the SDK does not accept is reported as a failure here, separately from the
            // listener callbacks.
            if (!sent && callback != null) {
                callback.onFaild();
            }
        }
    }

    /**
     * WeiboMessage holds a single media object, so with both flags set the web page replaces the
     * text. Unlike shareMultiMessage, a null bitmap here means no thumbnail.
     */
    public void shareSingleMessage(boolean withText, boolean withLink, String text, String title, String description, String url, Bitmap bitmap, Activity activity) {
        WeiboMessage messages = new WeiboMessage();
        if (withText) {
            messages.mediaObject = createTextObject(text);
        }

        if (withLink) {
            messages.mediaObject = createWebpageObject(title, description, url, bitmap);
        }

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = messages;
        reportSent(weiboApi.sendRequest(activity, request));
    }

    /** Tells the callback whether the request was handed to Weibo. */
    private void reportSent(boolean sent) {
        if (callback != null) {
            if (sent) {
                callback.onSeccuss();
            } else {
                callback.onFaild();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
