/*
 * Plays a video page full screen by loading the URL from the VIDEO_URL extra into a WebView. A
 * loading overlay stays up until the page finishes, and an error overlay appears if loading fails.
 * Tapping the error overlay loads the same URL again and brings back the loading overlay.
 * onDestroy tears the WebView down and switches the CampoManager instance off.
 */
package com.teldalin.campo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.R;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.ixrarel.android.uiframwork.webview.JinWebChromeClient;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.mobile.android.util.log.Logger;

/**
 * 视频播放页面 Activity
 */
@SuppressLint("NewApi")
public class PlayActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private FrameLayout loadingView, errorView;

    private String videoUrl;
    private WebModule campoHelper;
    /**
     * Intent extra keys that callers use to pass the video URL and the module id.
     */
    public static String videoUrlKey = "VIDEO_URL";
    public static String moduleIdKey = "MODULE_ID";
    private String moduleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this step comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.play_layout);
        Intent localIntent = getIntent();
        videoUrl = localIntent.getStringExtra(videoUrlKey);
        moduleId = localIntent.getStringExtra(moduleIdKey);
        campoHelper = WebModuleRegistry.getModule(moduleId);
        loadingView = (FrameLayout) findViewById(R.id.video_loading);
        errorView = (FrameLayout) findViewById(R.id.video_faild);
        errorView.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.play_webview);
        // onPageFinished only hides the loading overlay. An error overlay shown by onReceivedError
        // therefore stays visible when the failed page also finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(videoUrl);
        Logger.i("OnCreate视频加载：" + videoUrl);
        // Also hides the error overlay, so the first load starts with only the loading overlay
        // visible.
        showLoading();
    };
    
    @Override
    public void onClick(View v) {
        int pId = v.getId();
        if (pId == R.id.video_faild) {
            reloadVideo();
        }
    }
    
    public void showLoading(){
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Reuses the URL read in onCreate. The client installed there hides the loading overlay again
     * when this load ends.
     */
    public void reloadVideo(){
        webView.loadUrl(videoUrl);
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's own pause and resume in step with the activity.
        webView.onResume();
    };
    

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        // Swapping in fresh clients drops the anonymous client that references this activity's
        // overlays before the WebView is destroyed.
        webView.setWebChromeClient(new JinWebChromeClient());
        webView.setWebViewClient(new JinWebViewClient());
        webView.destroy();
        webView = null;
        campoHelper = null;
        CampoManager.peekInstance().setEnabled(false);
    };
    
}
