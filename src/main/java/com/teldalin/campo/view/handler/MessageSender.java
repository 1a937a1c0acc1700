/*
 * Turns calls from the web layer into android.os.Message objects and sends them to the Handler
 * given to the constructor, which does the actual work. Each method picks a fixed "what" code and
 * puts its payload in obj. Code 10 carries a JsRequest, 11 a bare CallbackContext, and 12 a
 * PendingCall from any of three callback variants. Codes 13 and 17 carry ImageInfo, 14 and 15
 * CacheImgInfo, and 16 to 22 carry the other payload types. dispatchEvent is the exception: it
 * calls the listener directly on the caller's thread. The attached WebView is only stored and
 * returned.
 */
package com.teldalin.campo.view.handler;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.WebModule;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CompanyIconData;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.FullScreenInfo;
import com.teldalin.campo.jsobject.ImageInfo;
import com.teldalin.campo.jsobject.ScanQRInfo;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.teldalin.campo.view.ImageResultListener;
import com.teldalin.campo.view.handler.message.JsRequest;
import com.teldalin.campo.view.handler.message.PendingCall;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * 对handler操作
 *
 */
public class MessageSender {

    /**
     * Receives every message built here; it must be non-null, since no method checks it.
     */
    private Handler handler = null;
    /**
     * Used only by dispatchEvent. setListener must run first, or dispatchEvent throws
     * NullPointerException.
     */
    private ImageResultListener listener = null;
    /** The page's web view that the input bar's messages are for (InputBarPlugin attaches it). */
    private WebView webView = null;

    public MessageSender(Handler handler) {
        this.handler = handler;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void attach(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setListener(ImageResultListener listener) {
        this.listener = listener;
    }

    public void dispatchEvent(int eventType, Object data) {
        listener.onCallback(eventType, data);
    }

    /**
     * Sends the same message as sendImageInfoAsync: what 13 with the ImageInfo.
     */
    public void sendImageInfoToView(WebModule cameraActivity, ImageInfo imgInfo) {
        sendImageMessage(cameraActivity, imgInfo);
    }

    public void sendImageInfoAsync(WebModule camera, ImageInfo imgInfo) {
        sendImageMessage(camera, imgInfo);
    }

    public void sendCacheImage(CacheImgInfo data) {
        Message msg = new Message();
        // Code 14 carries a CacheImgInfo; sendCacheImageUpdate sends the same type under 15.
        msg.what = 14;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public void sendCacheImageUpdate(CacheImgInfo data) {
        Message msg = new Message();
        msg.what = 15;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void sendImageMessage(WebModule cameraActivity, ImageInfo imgInfo) {
        Message sendMessage = new Message();
        sendMessage.what = 13;
        sendMessage.obj = imgInfo;
        handler.sendMessage(sendMessage);
    }

    /**
     * 和netto 交互请求post data
     *
     * @param callbackContext
     * @param method
     * @param url
     * @param withCache
     * @param data
     */
    public void sendRequest(CallbackContext callbackContext, String url, String method, boolean withCache, int mode,
                            String callbackId, String data) {
        // Arguments are stored crosswise: url goes into JsRequest.method, method goes into code,
        // and callbackId goes into JsRequest.url. Non-numeric method text makes Integer.parseInt
        // throw NumberFormatException before anything is sent.
        Message msg = new Message();
        msg.what = 10;
        JsRequest requestData = new JsRequest();
        requestData.method = url;
        requestData.withCache = withCache;
        requestData.code = Integer.parseInt(method);
        requestData.mode = mode;
        requestData.url = callbackId;
        requestData.data = data;
        requestData.callback = callbackContext;
        msg.obj = requestData;
        handler.sendMessage(msg);
    }

    /**
     * 更新前端对象callbackContext
     *
     * @param callbackContext
     */
    public void sendCallbackContext(CallbackContext callbackContext) {
        Message sendMessage = new Message();
        // Code 11 carries the CallbackContext itself, not wrapped in a PendingCall.
        sendMessage.what = 11;
        sendMessage.obj = callbackContext;
        handler.sendMessage(sendMessage);
    }

    public void sendFullScreen(FullScreenInfo data) {
        Message msg = new Message();
        msg.what = 22;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public void sendCallbackWithString(CallbackContext callbackContext, String message, int status) {
        Message sendMessage = new Message();
        PendingCall pCall = new PendingCall();
        // The string goes into callbackId, and args and result stay null. The array and object
        // variants share what 12 and each fill a different field.
        pCall.callbackId = message;
        pCall.status = status;
        pCall.callback = callbackContext;
        sendMessage.what = 12;
        sendMessage.obj = pCall;
        handler.sendMessage(sendMessage);
    }

    public void sendCallbackWithArray(CallbackContext callbackContext, JSONArray args, int ok) {
        Message sendMessage = new Message();
        PendingCall pCall = new PendingCall();
        // Fills args instead of callbackId, with the status passed by the caller.
        pCall.args = args;
        pCall.status = ok;
        pCall.callback = callbackContext;
        sendMessage.what = 12;
        sendMessage.obj = pCall;
        handler.sendMessage(sendMessage);
    }

    /**
     * 更新公司缩略图
     *
     * @param data
     */
    public void sendCompanyThumbnail(CompanyThumbnailData data) {
        Message pMessage = new Message();
        pMessage.what = 16;
        pMessage.obj = data;
        handler.sendMessage(pMessage);
    }

    public void sendImageInfo(ImageInfo imgInfo) {
        Message sendMessage = new Message();
        // Code 17 carries the same ImageInfo type as 13 but is a separate code for the handler.
        sendMessage.what = 17;
        sendMessage.obj = imgInfo;
        handler.sendMessage(sendMessage);
    }

    public void sendText(String message) {
        Message sendMessage = new Message();
        sendMessage.what = 18;
        sendMessage.obj = message;
        handler.sendMessage(sendMessage);
    }

    public void sendCompanyIcon(CompanyIconData data) {
        Message msg = new Message();
        msg.what = 19;
        msg.obj = data;
        handler.sendMessage(msg);

    }

    public void sendCallbackWithObject(CallbackContext callbackContext, Object obj) {
        Message sendMessage = new Message();
        PendingCall pCall = new PendingCall();
        pCall.result = obj;
        // Status is fixed at 3 here, while the string and array variants take it from the caller.
        pCall.status = 3;
        pCall.callback = callbackContext;
        sendMessage.what = 12;
        sendMessage.obj = pCall;
        handler.sendMessage(sendMessage);
    }

    public void sendUploadCacheImage(UploadCacheImage data) {
        Message msg = new Message();
        // Code 20 is for an upload record, 21 for a QR scan request and 22 for full-screen info.
        msg.what = 20;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public void sendScanQR(ScanQRInfo data) {
        Message msg = new Message();
        msg.what = 21;
        msg.obj = data;
        handler.sendMessage(msg);
    }

}
