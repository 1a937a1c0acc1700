/*
 * Sets up an Android WebView for the cashier pages and connects it to a CashierWebFragment.
 * bindFragment applies configureSettings first. It then installs a page client that reports to the
 * fragment and the fragment's own chrome client. Last, it exposes a WebViewJsInterface whose
 * callbacks go to that same fragment. JavaScript is enabled only inside configureSettings, so a
 * page loaded before bindFragment runs uses the WebView defaults, where JavaScript is off.
 */
package com.ixrarel.mobile.cashierdesk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrarel.android.uiframwork.webview.JinWebChromeClient;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.android.uiframwork.webview.WebViewListener;

/**
 * Web view used by the cashier desk.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JinWebView extends WebView
{
    
    /** The host. */
    private WebViewListener host = null;
    
    /** The web view client. */
    private JinWebViewClient webViewClient = null;
    
    /** The web chrome client. */
    private JinWebChromeClient webChromeClient = null;
    
    /** The js interface. */
    private WebViewJsInterface jsInterface = null;
    
    /**
     * Instantiates a new jin web view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public JinWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Configure settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings()
    {
        WebSettings settings = this.getSettings();
        // Page scripts need JavaScript to reach the bridge that bindFragment adds.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Every load goes to the network and skips the HTTP cache, so pages are always fetched
        // fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        // setMixedContentMode exists only from API 21, so older devices keep their built-in
        // mixed-content handling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is switched on only for debuggable builds. The call is static, so
            // it covers every WebView in the process, not just this one.
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }
    
    /**
     * Bind fragment.
     * 
     * @param fragment
     *            the fragment
     */
    public void bindFragment(CashierWebFragment fragment)
    {
        configureSettings();
        host = fragment;
        webViewClient = new JinWebViewClient(host, getContext());
        webChromeClient = new JinWebChromeClient(host, getContext());
        // The bridge object keeps a reference to this view.
        jsInterface = new WebViewJsInterface(this);
        // The client installed here is a separate instance from the one stored in webViewClient.
        this.setWebViewClient(new JinWebViewClient(host, getContext()));
        // The chrome client comes from the fragment's inner class, bound to that fragment
        // instance.
        this.setWebChromeClient(fragment.new CashierChromeClient());
        jsInterface.setCallback(host);
        // Scripts reach the bridge under this name, starting with the next page loaded after this
        // call.
        this.addJavascriptInterface(jsInterface, "IxrarelWebJavaScriptInterface");        
    }

}
