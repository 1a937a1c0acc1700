/*
 * Extends the Cordova web view client so page start, finish and error events are forwarded to a
 * WebClientInterface. Every resource request is first offered to the CampoClient's loader. The
 * class also offers a helper that opens the system dialer. The WebClientInterface must be
 * non-null, because the page and error callbacks call it without a check.
 */
package com.teldalin.campo.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.CampoClient;

import com.ixrarel.mobile.android.util.log.Logger;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * 已重写部分WebViewClient
 */
public class NWebViewClient extends CordovaWebViewClient {

    /**
     * Supplies the context for starting the dialer and for the loader lookups.
     */
    CordovaWebView vebview = null;
    ChromeClientInterface mClientInterface = null;
    private WebClientInterface clientInterface = null;

    private CampoClient client;

    public NWebViewClient(ChromeClientInterface chromeClientInterface,
                          CordovaWebView cordovaWebView, CampoClient campoClient,
                          WebClientInterface webClientInterface) {
        super(chromeClientInterface, cordovaWebView);
        client = campoClient;
        vebview = cordovaWebView;
        clientInterface = webClientInterface;
        mClientInterface = chromeClientInterface;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        clientInterface.onPageFinished();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        clientInterface.onPageStarted();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    public void dialing(String phone) {
        // Null or empty input does nothing; the string is parsed as a URI exactly as given, so it
        // should carry a scheme such as tel:.
        if (phone != null && !phone.equals("")) {
            try {
                Uri uri = Uri.parse(phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                // ACTION_DIAL only opens the dialer with the number filled in. Any exception, such
                // as no app handling the intent, is swallowed.
                vebview.getContext().startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {


        // Asks the loader for this URL with the web view's context. A null answer lets the WebView
        // fetch the resource itself; a miss is logged only in this overload.
        WebResourceResponse response = client.getLoader().load(vebview.getContext(), url);

        if (response == null) {
            Logger.i("未找到资源" + url);
            super.shouldInterceptRequest(view, url);
        }

        return response;
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // The newer overload reduces the request to its URL string, so both overloads share the
        // same loader lookup.
        String uri = request.getUrl().toString();

        WebResourceResponse response = client.getLoader().load(vebview.getContext(), uri);

        if (response == null) {
            super.shouldInterceptRequest(view, request);
        }

        return response;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The error reaches the interface only after the Cordova base handler has run.
        clientInterface.onReceivedError();
    }
}
