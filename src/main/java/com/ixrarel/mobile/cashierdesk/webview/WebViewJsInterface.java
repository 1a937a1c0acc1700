/*
 * Receives Base64-encoded UTF-8 JSON messages from page script, logs them, and turns the body's
 * backButton and closeButton entries into calls on a registered WebViewListener. Until setCallback
 * supplies a listener, messages are only decoded and logged.
 */
package com.ixrarel.mobile.cashierdesk.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.webview.WebViewListener;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.util.log.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

// 用于和js交互的脚本对象
public class WebViewJsInterface {

    /**
     * Held weakly, so this object does not by itself keep the WebView reachable.
     */
    private WeakReference<WebView> webViewRef = null;

    /**
     * Stays null until setCallback is called; while it is null, webDataCallback stops after
     * logging.
     */
    private WebViewListener callback = null;

    public WebViewJsInterface(WebView pWebView) {
        this.webViewRef = new WeakReference<WebView>(pWebView);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Invoked from page script, on the thread WebView uses for interface calls rather than
     * necessarily the UI thread, so listener calls happen there. The argument must decode to JSON
     * such as {"body":{"backButton":{"action":2,"value":"x"}}}. Any decoding, charset or JSON
     * error, including a missing body, action or value key, is caught and logged and never reaches
     * the script.
     */
    @JavascriptInterface
    public void webDataCallback(String argument) {

        try {
            byte[] bytes = Base64Codec.decode(argument);
            String json;
            json = new String(bytes, "UTF-8");
            Logger.d("WebJavaScriptInterface", json);
            Logger.d("DevTrace", json);
            // Parsing is skipped when no listener is set or the decoded text is empty.
            if (callback != null && !TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                JSONObject body = jo.getJSONObject("body");

                // 这里解析jo,以及根据不同标识直接回调不同
                if (null != body) {

                    if (body.has("backButton")) {
                        JSONObject backButton = body.getJSONObject("backButton");

                        int type = backButton.getInt("action");
                        String value = backButton.getString("value");

                        // value is read before this switch, so it must be present even for action
                        // 3. Action 1 passes value as the first argument, 2 as the second, and 3
                        // passes the literal "3" first; other codes do nothing. For example,
                        // action 2 with value "x" calls setNavigationHandlers("", "x").
                        switch (type) {
                        case 1:
                            callback.setNavigationHandlers(value, "");
                            break;
                        case 2:
                            callback.setNavigationHandlers("", value);
                            break;
                        case 3:
                            callback.setNavigationHandlers("3", "");
                            break;
                        default:
                            break;
                        }

                    }

                    // Checked independently of backButton, so one message can trigger both
                    // listener calls, back first.
                    if (body.has("closeButton")) {
                        JSONObject closeButton = body.getJSONObject("closeButton");

                        int type = closeButton.getInt("action");
                        String value = closeButton.getString("value");

                        // Uses the same placement rule as the back button, but only actions 1 and
                        // 2 are handled.
                        switch (type) {
                        case 1:
                            callback.setFinishHandler(value, "");
                            break;
                        case 2:
                            callback.setFinishHandler("", value);
                            break;
                        default:
                            break;
                        }

                    }

                }

            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // setter
    public void setCallback(WebViewListener pcallback) {
        this.callback = pcallback;
    }

}
