/*
 * Cordova plugin that controls the host web view: reload the current page, go back, go forward, or
 * fetch a new session on a background thread. Only the JSONArray overload of execute acts on these
 * actions; the other overloads pass to the superclass. The mIsLogin flag is set before a session
 * request starts and cleared by the worker when it finishes, so only one request runs at a time.
 */
package com.teldalin.campo.webview.plugin;

import android.webkit.WebView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.CampoManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用于页面回退，刷新，以及插队重新登录
 */
public class WebviewPlugin extends CampoPlugin {

    private static final String UPLOADTOKEN = "uploadToken";

    private static final String UPDATE = "update";

    private static final String GOBACK = "goBack";

    private static final String GOFORWARD = "goForward";

    /**
     * True while a session request is running; an uploadToken call during that time is skipped and
     * its callback gets no result.
     */
    private boolean mIsLogin;

    public WebviewPlugin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean execute(String action, String callbackContextTraceId, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, callbackContextTraceId, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        log("WebviewPlugin", action, args);
        if (UPDATE.equals(action)) {
            // Reloads by loading the web view's current URL again.
            webView.loadUrl(webView.getUrl());
        } else if (GOBACK.equals(action)) {
            webView.backHistory();
        } else if (GOFORWARD.equals(action)) {
            // The forward step runs on the activity's UI thread, and the cast expects the engine
            // view to be an Android WebView.
            cordova.getActivity().runOnUiThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    ((WebView)webView.getView()).goForward();
                }
            });
        } else if (UPLOADTOKEN.equals(action)) {
            // Only the first call starts a request; the flag blocks later calls until the worker
            // clears it.
            if (!mIsLogin) {
                mIsLogin = true;
                if (cordova != null) {
                    cordova.getThreadPool().execute(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            //用户手动login，进行session的获取
                            if (CampoManager.peekInstance().initSession()) {
                                callbackContext.success();
                            } else {
                                callbackContext.error(" mgw auth error ");
                            }
                            //完成网络请求后重置状态
                            mIsLogin = false;
                        }
                    });
                }
            }
        }
        // Returns true for every action, including unknown ones, which get no callback.
        return true;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }
}
