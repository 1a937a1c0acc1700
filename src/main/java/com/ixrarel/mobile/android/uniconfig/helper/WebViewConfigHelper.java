package com.ixrarel.mobile.android.uniconfig.helper;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrarel.mobile.android.uniconfig.data.KeyValuePair;

/**
 * Applies a parsed web config (the config.xml preferences) to a web view and its settings. A preference is named as
 * the setter that it feeds ("DomStorageEnabled" sets setDomStorageEnabled); only what the config names is applied,
 * the rest keeps the web view's own values.
 */
public class WebViewConfigHelper {
    private final KeyValuePair config;

    public WebViewConfigHelper(KeyValuePair config) {
        this.config = config != null ? config : new KeyValuePair();
    }

    /** The web view itself: remote debugging follows the config's log level. */
    public void configure(WebView view) {
        if (config.haskey("loglevel")) {
            String level = config.getString("loglevel", "");
            WebView.setWebContentsDebuggingEnabled("DEBUG".equalsIgnoreCase(level) || "VERBOSE".equalsIgnoreCase(level));
        }
    }

    /** The web view's settings: those that the app's web views set (cashierdesk's JinWebView sets them all). */
    public void configureSettings(WebSettings settings) {
        if (config.haskey("JavaScriptEnabled")) {
            settings.setJavaScriptEnabled(config.getBoolean("JavaScriptEnabled", true));
        }
        if (config.haskey("JavaScriptCanOpenWindowsAutomatically")) {
            settings.setJavaScriptCanOpenWindowsAutomatically(
                    config.getBoolean("JavaScriptCanOpenWindowsAutomatically", false));
        }
        if (config.haskey("DomStorageEnabled")) {
            settings.setDomStorageEnabled(config.getBoolean("DomStorageEnabled", true));
        }
        if (config.haskey("GeolocationEnabled")) {
            settings.setGeolocationEnabled(config.getBoolean("GeolocationEnabled", true));
        }
        if (config.haskey("AllowFileAccess")) {
            settings.setAllowFileAccess(config.getBoolean("AllowFileAccess", false));
        }
        if (config.haskey("AllowContentAccess")) {
            settings.setAllowContentAccess(config.getBoolean("AllowContentAccess", true));
        }
        if (config.haskey("BuiltInZoomControls")) {
            settings.setBuiltInZoomControls(config.getBoolean("BuiltInZoomControls", false));
        }
        if (config.haskey("UseWideViewPort")) {
            settings.setUseWideViewPort(config.getBoolean("UseWideViewPort", true));
        }
        if (config.haskey("LoadWithOverviewMode")) {
            settings.setLoadWithOverviewMode(config.getBoolean("LoadWithOverviewMode", true));
        }
        if (config.haskey("CacheMode")) {
            settings.setCacheMode(config.getInteger("CacheMode", WebSettings.LOAD_DEFAULT));
        }
        if (config.haskey("MixedContentMode")) {
            settings.setMixedContentMode(config.getInteger("MixedContentMode", WebSettings.MIXED_CONTENT_NEVER_ALLOW));
        }
        if (config.haskey("DefaultTextEncodingName")) {
            settings.setDefaultTextEncodingName(config.getString("DefaultTextEncodingName", "UTF-8"));
        }
    }
}
