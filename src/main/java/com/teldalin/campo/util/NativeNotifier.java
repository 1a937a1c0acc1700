/*
 * Pushes notifications into a page by calling its global nativeHandle function with a JSON
 * argument. sendNotify wraps a type, module id, code and body into one object. sendObject
 * serializes it, and callNativeHandle builds the guarded script and runs it on the main thread.
 */
package com.teldalin.campo.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrarel.mobile.android.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeNotifier {
    public static void sendObject(final WebView view, Object object) {
        if (object != null) {
            // A JSONObject is already JSON, so its toString is used; other objects go through the
            // library mapper. A null object sends nothing.
            final String msg = (object instanceof JSONObject) ? object
                    .toString() : JsonHelper.getMapper().toJson(object);
            callNativeHandle(view, msg);
        }
    }

    public static void callNativeHandle(final WebView view, final String message) {

        if (null == message || null == view) {
            return;
        }

        // The typeof guard makes the call a no-op on pages without nativeHandle. The message is
        // inserted unquoted, so it must be a JSON literal.
        final String script = String.format(
                "javascript:if(typeof nativeHandle=='function'){nativeHandle(%s)}", message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJs(view, script);
        } else {
            view.post(new Runnable() {

                @Override
                public void run() {
                    evaluateJs(view, script);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private static void evaluateJs(final WebView view, final String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl(script);
        }
    }

    public static void sendNotify(WebView view, String notifyType,
                                  String moduleId, int code, Object body) {
        // JSON bodies are nested with org.json so they stay objects or arrays. Any other body,
        // null included, goes into a HashMap for the mapper.
        if (body != null && (body instanceof JSONObject || body instanceof JSONArray)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("notifyType", notifyType);
                jsonObject.put("moduleId", moduleId);
                jsonObject.put("code", code);
                jsonObject.put("body", body);
                sendObject(view, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Map<String, Object> mapObject = new HashMap<>(5);
            mapObject.put("notifyType", notifyType);
            mapObject.put("moduleId", moduleId);
            mapObject.put("code", code);
            mapObject.put("body", body);
            sendObject(view, mapObject);
        }
    }

    public static void notifyWebViewAppear(WebView view) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"").append("notifyType").append("\":\"")
                .append("webViewAppear").append("\"}");
        callNativeHandle(view, builder.toString());
    }

    public static void sendDataNotify(WebView view, Object body) {
        // Every data notification uses module id "3001" and code 0.
        sendNotify(view,
                "newDataNotify",
                String.valueOf(3001),
                0, body);
    }
}
