/*
 * Adapts a Cordova chrome client to a pull-to-refresh container. The constructor hands the
 * container's inner view to the Cordova base class. Page progress ends the refresh state once it
 * reaches 100, and page titles go to the base class and to an optional listener. App cache quota
 * requests are granted at twice the space asked for.
 */
package com.teldalin.campo.webview;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebStorage;
import android.webkit.WebView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.view.PullToRefreshWebView;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;

/**
 * 扩展WebCromeClient
 */
public class NWebChromeClient extends CordovaChromeClient {

    private PullToRefreshWebView webViewPanel = null;
    private ChromeClientInterface chromeClientListener = null;

    public NWebChromeClient(PullToRefreshWebView pullToRefreshWebView, ChromeClientInterface clientInterface) {
        // The container's refreshable view must be a CordovaWebView; any other type fails this
        // cast.
        super(clientInterface, (CordovaWebView) pullToRefreshWebView.getRefreshableView());
        webViewPanel = pullToRefreshWebView;
        chromeClientListener = clientInterface;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Grants double the requested space, so a page needing 2 MB gets a 4 MB quota.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only full progress ends the pull-to-refresh state, and only when a container was given;
        // the base handler is not called here.
        if (newProgress == 100 && webViewPanel != null) {
            webViewPanel.refreshComplete();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // When no listener is set, or its change returns false, the title is passed to the base
        // handler again.
        if (chromeClientListener == null) {
            super.onReceivedTitle(view, title);
        } else if (!chromeClientListener.change(title)) {
            super.onReceivedTitle(view, title);
        }
    }

}
