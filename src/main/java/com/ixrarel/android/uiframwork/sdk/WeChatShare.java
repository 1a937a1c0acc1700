/*
 * Sends text or web page messages to WeChat through the WeChat SDK and reports web page results to
 * a ShareCallback. The API object and the callback are static, so all callers share them. init
 * registers the app once and must run before any other method, since each one uses the API object.
 * Web page shares take a thumbnail from Base64 data, a given drawable, or the default share icon.
 * sendWebpage then builds the request and reports whether WeChat accepted it.
 */
package com.ixrarel.android.uiframwork.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShare {

    /**
     * Shared by all callers; the most recent initWithCallback replaces it.
     */
    static ShareCallback callback;
    private static IWXAPI wxApi;
    private static WeChatShare instance;

    private WeChatShare() {
    }

    public static WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }

    public static void init(Context context) {
        if (wxApi == null) {
            // Only the first call creates and registers the API object; later contexts are
            // ignored.
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "WECHAT_APP_ID");
            wxApi.registerApp("WECHAT_APP_ID");
        }
    }

    public static void initWithCallback(Context context, ShareCallback callback) {
        init(context);
        WeChatShare.callback = callback;
    }

    public boolean isInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isSupportApi() {
        return wxApi.isWXAppSupportAPI();
    }

    public boolean isTimelineSupported() {
        // minimum WeChat API level that supports sharing to the timeline
        return wxApi.getWXAppSupportAPI() >= 553779201;
    }

    public void shareText(String text, int scene) {
        // Null or empty text sends nothing, and text shares never call the callback.
        if (text == null || text.length() == 0) {
            return;
        }

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    public void shareWebpageWithResId(Context context, String url, String title, String summary, int scene, int resid) {
        Bitmap bitmap;
        // Both 0 and -1 mean no icon was given, so the default share icon is used;
        // shareWebpageWithImageData passes -1.
        if (resid == 0 || resid == -1) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
        }

        byte[] thumb = null;
        // If decoding gives no bitmap, the message goes out with no thumbnail.
        if (bitmap != null) {
            Bitmap image = ShareUtils.compressThumbnail(bitmap);
            // The scaled 99 by 99 copy is recycled once it has been encoded.
            thumb = ShareUtils.bitmapToBytes(image, true);
        }

        sendWebpage(context, url, title, summary, thumb, scene);
    }

    /**
     * Decoded bytes are used as the thumbnail as they are, without resizing; only a null result
     * falls back to the default icon.
     */
    public void shareWebpageWithImageData(Context context, String url, String title, String summary, int scene, String image) {
        byte[] thumb = ShareUtils.base64ToBytes(image);
        if (thumb == null) {
            shareWebpageWithResId(context, url, title, summary, scene, -1);
        } else {
            sendWebpage(context, url, title, summary, thumb, scene);
        }
    }

    private void sendWebpage(Context context, String url, String title, String summary, byte[] thumb, int scene) {
        // The failure branch runs only when a callback is set; without one, the request is still
        // sent.
        if (!isInstalled() && callback != null) {
            callback.onFaild();
            Toast.makeText(context, R.string.IDS_SHARE_00013, Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = summary;
            if (thumb != null) {
                msg.thumbData = thumb;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = scene;
            // A true result from sendReq means the request was handed to WeChat, and that alone is
            // reported as success.
            boolean sent = wxApi.sendReq(req);
            if (callback != null) {
                if (sent) {
                    callback.onSeccuss();
                } else {
                    callback.onFaild();
                }
            }
        }
    }

    private String buildTransaction(final String type) {
        // For type "text" at time 12345 the id is text12345; a null type gives the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
