/*
 * Bridges page requests to share content through QQ, Weibo, WeChat or an in-app share dialog, and
 * reports outcomes to the page as a JSON object holding a resultCode. execute parses the first
 * argument into a PluginInviteMsg, except for the friend dialog, which needs no message. It then
 * hands the message to one private method per channel. Each channel method registers the one
 * shared callBack with its share helper, and callBack answers through g_callbackContext, the
 * context of the most recent execute call. Results that come back to the activity reach the
 * helpers only through onActivityResult.
 */
package com.teldalin.campo.webview.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teldalin.campo.jsobject.PluginInviteMsg;
import com.teldalin.campo.view.TemplateActivity;
import com.ixrarel.android.uiframwork.share.ShareDialog;
import com.ixrarel.android.uiframwork.sdk.ShareCallback;
import com.ixrarel.android.uiframwork.sdk.QqShare;
import com.ixrarel.android.uiframwork.sdk.WeiboShare;
import com.ixrarel.android.uiframwork.sdk.WeChatShare;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteContactPlugin extends CampoPlugin {

    /**
     * Written on every execute call and read by callBack, so an outcome is reported to the latest
     * request's context, which is not necessarily the request that started the share.
     */
    CallbackContext g_callbackContext = null;

    // 微博
    WeiboShare       wbUtils;
    // QQ
    QqShare          qqUtils;
    // 微信
    WeChatShare wxUtils;
    /**
     * Action names the page sends for the three third-party channels; execute matches
     * shareToFriend and shareCard by literal strings equal to the two constants below.
     */
    final private String ACTIONWEIBO = "shareWeibo";
    final private String ACTIONWX    = "shareWeixin";
    final private String ACTIONQQ    = "shareQQ";

    private final String ACTION_SHARE2FRIEND = "shareToFriend";
    private final String ACTION_SHARECARD    = "shareCard";

    public InviteContactPlugin() {

    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    /**
     * Always returns true, even for unknown actions or parse failures; unknown actions are only
     * logged with no callback, while exceptions are logged and reported with resultCode -1.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext_) throws JSONException {
        // The context is stored before parsing so that callBack can still answer it when a share
        // completes later through a helper.
        log("InviteContactPlugin", action, args);

        g_callbackContext = callbackContext_;

        // The friend dialog takes no message, so this branch never reads args; an empty or
        // malformed args array is accepted here.
        if ("shareToFriend".equals(action)) {
            callShare2Friends(callbackContext_);
        } else {
            try {
                // A missing first element, or one that is not an object, throws JSONException,
                // which the catch below reports as resultCode -1.
                PluginInviteMsg pluginInviteMsg = JsonHelper.fromJson(PluginInviteMsg.class, args.getJSONObject(0)
                        .toString());

                // A null parse result sends no callback at all.
                if (pluginInviteMsg != null) {
                    if ("shareCard".equals(action)) {
                        callShareCard(callbackContext_, pluginInviteMsg);
                    } else if (ACTIONWEIBO.equals(action)) {// 微博
                        callShareWeiBo(callbackContext_, pluginInviteMsg);
                    } else if (ACTIONWX.equals(action)) {// 微信
                        callShareWX(callbackContext_, pluginInviteMsg);
                    } else if (ACTIONQQ.equals(action)) {// qq
                        callShareQQ(callbackContext_, pluginInviteMsg);
                    } else {
                        Logger.d("InviteContactPlugin", "Unspport commond: %s", action);
                    }
                }
            } catch (Exception ex) {
                Logger.d("InviteContactPlugin", "Execute catch an exception: %s", ex.toString());
                // Failures go through success() with resultCode -1 rather than through error(), so
                // the page has to read resultCode to tell the outcomes apart.
                callbackJson(callbackContext_, -1);
            }
        }

        return true;
    };

    /**
     * QQ分享
     * @param callbackContext
     * @param pluginInviteMsg
     */
    private void callShareQQ(CallbackContext callbackContext, PluginInviteMsg pluginInviteMsg) {
        // With a null activity the method does nothing: no share and no callback.
        Activity activity = getTemplateActivity();

        if (activity != null) {
            // instance qq
            qqUtils = QqShare.getInstance();

            // 添加回调
            qqUtils.initWithCallback(activity, callBack);

            // The icon is passed on as the raw base64 text from binval, or null when there is
            // none. messageObject and its content must be present, because the call below reads
            // them without a check, and any exception reaches execute's catch as resultCode -1.
            String imageData = (pluginInviteMsg.messageObject != null && pluginInviteMsg.messageObject.iconObj != null)
                    ? pluginInviteMsg.messageObject.iconObj.binval
                    : null;
            // share Qq
            qqUtils.shareToQq(pluginInviteMsg.messageObject.content.hasWebpage,
                    pluginInviteMsg.messageObject.content.text,
                    pluginInviteMsg.messageObject.title,
                    pluginInviteMsg.messageObject.url,
                    imageData);
        }
    }

    /**
     * 微博分享
     * @param callbackContext
     * @param pluginInviteMsg
     */
    private void callShareWeiBo(CallbackContext callbackContext, PluginInviteMsg pluginInviteMsg) {
        Activity activity = getTemplateActivity();
        if (activity != null) {
            // weibo
            wbUtils = WeiboShare.getInstance();
            // Registering callBack here sends this Weibo share's outcome to g_callbackContext.
            wbUtils.initWithCallback(activity, callBack);

            // 获取图片: the icon comes as base64 (binval); weibo takes the picture itself
            byte[] icon = (pluginInviteMsg.messageObject != null && pluginInviteMsg.messageObject.iconObj != null)
                    ? Base64Codec.decode(pluginInviteMsg.messageObject.iconObj.binval)
                    : null;
            // Unlike QQ and WeChat, Weibo receives a decoded Bitmap; BitmapFactory returns null
            // for bytes it cannot decode, so a bad icon leads to a share without a picture rather
            // than an error.
            Bitmap imageData = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);

            // The API object comes from the same WeiboShare singleton as wbUtils.
            IWeiboShareAPI weiboShareAPI = WeiboShare.getInstance().getWeiboApi();

            // 判断是否安装微博客户端
            boolean isWeiBoInstall = weiboShareAPI.isWeiboAppInstalled();
            // An installed client that supports the API gets shareMode 1; every other case gets
            // shareMode 2 and a single message. For example, a supporting client reporting level
            // 10351 sends a single message, one reporting 10000 sends a multi message, and a
            // missing client falls to the single message with mode 2.
            if (isWeiBoInstall) {
                // 判断 是否支持分享功能
                boolean isSupportApi = weiboShareAPI.isWeiboAppSupportAPI();
                if (isSupportApi) {
                    // 选择分享方式
                    WeiboShare.shareMode = 1;
                    int supportApiLevel = weiboShareAPI.getWeiboAppSupportAPI();

                    // The comparison is inclusive, and only the branch below it uses
                    // shareMultiMessage.
                    if (supportApiLevel >= 10351) {
                        // 单条分享
                        wbUtils.shareSingleMessage(true,
                                pluginInviteMsg.messageObject.content.hasWebpage,
                                pluginInviteMsg.messageObject.content.text,
                                pluginInviteMsg.messageObject.title,
                                pluginInviteMsg.messageObject.summary,
                                pluginInviteMsg.messageObject.url,
                                imageData,
                                activity);
                    } else {
                        // 多条分享
                        wbUtils.shareMultiMessage(true,
                                pluginInviteMsg.messageObject.content.hasWebpage,
                                pluginInviteMsg.messageObject.content.text,
                                pluginInviteMsg.messageObject.title,
                                pluginInviteMsg.messageObject.summary,
                                pluginInviteMsg.messageObject.url,
                                imageData,
                                activity);
                    }
                } else {
                    // 选择分享方式
                    WeiboShare.shareMode = 2;

                    // 单条分享
                    wbUtils.shareSingleMessage(true,
                            pluginInviteMsg.messageObject.content.hasWebpage,
                            pluginInviteMsg.messageObject.content.text,
                            pluginInviteMsg.messageObject.title,
                            pluginInviteMsg.messageObject.summary,
                            pluginInviteMsg.messageObject.url,
                            imageData,
                            activity);
                }
            } else {
                // 选择分享方式
                WeiboShare.shareMode = 2;

                // 单条分享
                wbUtils.shareSingleMessage(true,
                        pluginInviteMsg.messageObject.content.hasWebpage,
                        pluginInviteMsg.messageObject.content.text,
                        pluginInviteMsg.messageObject.title,
                        pluginInviteMsg.messageObject.summary,
                        pluginInviteMsg.messageObject.url,
                        imageData,
                        activity);
            }
        }
    }

    /**
     * 微信分享
     * @param callbackContext
     * @param pluginInviteMsg
     */
    private void callShareWX(CallbackContext callbackContext, PluginInviteMsg pluginInviteMsg) {
        Activity activity = getTemplateActivity();

        if (activity != null) {
            // WeChat
            wxUtils = WeChatShare.getInstance();
            // 添加回调
            WeChatShare.initWithCallback(activity, callBack);

            // Maps messageScene to the helper's send mode: messageScene 2 gives mode 1, and any
            // other value, such as 0 or 1, gives mode 0.
            int mode = pluginInviteMsg.messageScene == 2 ? 1 : 0;

            // As with QQ, the icon stays base64 text and may be null.
            String imageData = (pluginInviteMsg.messageObject != null && pluginInviteMsg.messageObject.iconObj != null)
                    ? pluginInviteMsg.messageObject.iconObj.binval
                    : null;

            // 分享网页
            wxUtils.shareWebpageWithImageData(activity,
                    pluginInviteMsg.messageObject.url,// 网页链接
                    pluginInviteMsg.messageObject.title,// 网页标题
                    pluginInviteMsg.messageObject.content.text,// 网页描述
                    mode, // 发送方式
                    imageData);
        }
    }

    /**
     * Opens the share dialog as type 1 with no message fields; unlike the channel methods, it
     * registers no callBack.
     */
    private void callShare2Friends(CallbackContext callbackContext) {
        Activity activity = getTemplateActivity();

        if (activity != null) {
            // shareType is static on ShareDialog, so it is set before the dialog is built and
            // stays in force for later dialogs until another share method changes it.
            ShareDialog.shareType = 1;
            ShareDialog shareFriendsDialog = new ShareDialog(activity);
            if (shareFriendsDialog.isShowing()) {
                shareFriendsDialog.dismiss();
            }
            shareFriendsDialog.show();
        }
    }

    /**
     * 名片分享
     * @param callbackContext
     * @param pluginInviteMsg
     */
    private void callShareCard(CallbackContext callbackContext, PluginInviteMsg pluginInviteMsg) {
        Activity activity = getTemplateActivity();

        if (activity != null) {
            // Type 5 is used for card sharing. Title, text and url are copied into the dialog's
            // fields before show(), so the dialog has them when it is displayed.
            ShareDialog.shareType = 5;
            ShareDialog shareFriendsDialog = new ShareDialog(activity);
            // messageObject and its content must be non-null here; otherwise the exception reaches
            // execute's catch as resultCode -1.
            shareFriendsDialog.shareTitle = pluginInviteMsg.messageObject.title;
            shareFriendsDialog.shareDesc = pluginInviteMsg.messageObject.content.text;
            shareFriendsDialog.shareUrl = pluginInviteMsg.messageObject.url;

            if (shareFriendsDialog.isShowing()) {
                shareFriendsDialog.dismiss();
            }
            shareFriendsDialog.show();
        }
    }

    /** 分享回调 */
    ShareCallback callBack = new ShareCallback() {

        // As a field initializer, this object exists as soon as the plugin is constructed, even
        // though it is declared after the methods that hand it to the share helpers.
        @Override
        public void onSeccuss() {
            Logger.i("分享成功");
            // callbackJson sends without keepCallback, so Cordova closes the callback after this
            // and any later result for the same request is not delivered.
            callbackJson(g_callbackContext, 0);
        }

        @Override
        public void onFaild() {
            Logger.i("分享失败");
            // -1 is the same code execute sends for exceptions, so the page sees one code for
            // every failure.
            callbackJson(g_callbackContext, -1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each helper stays null until the first share of its kind. Only channels used at least
        // once receive the result, and each created helper gets the same requestCode, resultCode
        // and Intent.
        super.onActivityResult(requestCode, resultCode, data);
        // qq分享回调
        if (qqUtils != null) {
            qqUtils.onActivityResult(requestCode, resultCode, data);
        }
        // 微博分享回调
        if (wbUtils != null) {
            wbUtils.onActivityResult(requestCode, resultCode, data);
        }
        // 微信分享回调
        if (wxUtils != null) {
            wxUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Wraps a JSON object as an OK result with keepCallback set, so Cordova leaves the page
     * callback open for further results.
     */
    public PluginResult getPluginResult(JSONObject obj) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, obj);
        pluginResult.setKeepCallback(true);// true允许重复回调
        return pluginResult;
    }

    /**
     * 分享结果的回调
     *
     * @param callbackContext
     * @param resultCode
     */
    private void callbackJson(CallbackContext callbackContext, int resultCode) {
        // Builds a payload such as {"resultCode":0} or {"resultCode":-1}; the catch is empty
        // because put with a fixed non-null key and an int value does not throw.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", resultCode);
        } catch (JSONException e) {
        }
        // Both outcomes are sent with success(), which also finishes the callback.
        callbackContext.success(jsonObject);
    }

    @Deprecated
    private void callbackAsynJson(CallbackContext callbackContext, Object obj, int resultCode) {
        // Builds the same resultCode payload and wraps it in a keep-callback result. It then sends
        // a list holding that single result as an OK payload, again leaving the callback open.
        JSONObject json = new JSONObject();
        try {

            json.put("resultCode", resultCode);
        } catch (JSONException e) {}

        PluginResult red = getPluginResult(json);

        ArrayList<PluginResult> inprograssData = new ArrayList<PluginResult>();
        inprograssData.add(red);

        PluginResult keP = new PluginResult(PluginResult.Status.OK, inprograssData);
        keP.setKeepCallback(true);
        callbackContext.sendPluginResult(keP);
    }

    /**
     * String counterpart of the JSON overload above, which also keeps the callback open.
     */
    public PluginResult getPluginResult(String str) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, str);
        pluginResult.setKeepCallback(true);// true允许重复回调
        return pluginResult;
    }

    /**
     * Returns cordova's activity in both branches, because the TemplateActivity check only changes
     * the static type; when it is null, every share method does nothing.
     */
    private Activity getTemplateActivity() {
        Activity activity = cordova.getActivity();
        if (activity instanceof TemplateActivity) {
            return (TemplateActivity) activity;
        } else {
            return activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
