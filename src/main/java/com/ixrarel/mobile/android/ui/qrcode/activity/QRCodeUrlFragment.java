/*
 * Shows a web page inside a fragment. It reuses the memo layout, hides the memo parts, shows a QR
 * title bar, sets up a WebView with JavaScript, DOM storage and geolocation, and loads `url`. The
 * caller must set `url` before the view is created, because onCreateView reads it. The inner
 * chrome client sends page progress to the progress bar and each page title to the title text and
 * a stack. The return button steps back through WebView history and finishes the activity when no
 * history is left; the close text finishes it at once.
 */
package com.ixrarel.mobile.android.ui.qrcode.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.webview.IxrarelWebJavaScriptInterface;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.LoadingDialog;
import com.ixrarel.mobile.android.ixrarel.R;

import java.util.Stack;

public class QRCodeUrlFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Root of the inflated memo layout, returned from onCreateView.
     */
    View rootView;
    
    
    // Url
    public String url;
    
    // Titlebar
    private JVIEWTextView titleText = null;
    private Button returnButton = null;
    private TextView closeText = null;
    
    // WebView
    public WebView webView = null;
    public WebSettings webSettings = null;
    
    // Save title stack.
    private Stack<String> titleStack = new Stack<String>();
    
    // Progress
    JUIBaseProgressBar progressBar = null;
    
    // Loading dialog.
    private LoadingDialog loadingDialog = null;
    
    String lastUrl = null;
    
    private boolean isLoaded = false;
    
    public QRCodeUrlFragment() {
        // Hotfix class reference; never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // any container; the fragment manager attaches the returned view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.memo_layout, null);
        // The layout is shared with the memo screen, so its memo sections are hidden here and only
        // the QR title bar, web view and progress bar remain.
        rootView.findViewById(R.id.memo_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.qr_title_layout).setVisibility(View.VISIBLE);
        titleText = (JVIEWTextView) rootView.findViewById(R.id.qr_title_textview_name);
        titleText.setText(R.string.IDS_QRCODE_00007);
        rootView.findViewById(R.id.qr_title_button_oper).setVisibility(View.GONE);
        rootView.findViewById(R.id.memo_rl_bom).setVisibility(View.GONE);
        returnButton = (Button) rootView.findViewById(R.id.qr_title_button_return);
        closeText = (TextView) rootView.findViewById(R.id.qr_title_close_tv);
        
        // Webview
        webView = (WebView) rootView.findViewById(R.id.memo_webview_content);
        webSettings = webView.getSettings();
        
        // Support js.
        webSettings.setJavaScriptEnabled(true);
        
        webSettings.setLoadWithOverviewMode(true);
        
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        // The builtin zoom mechanism
        webSettings.setBuiltInZoomControls(false);
        // Local storage
        webSettings.setDomStorageEnabled(true);
        
        // Add the JS callback functions.
        webView.addJavascriptInterface(new IxrarelWebJavaScriptInterface(), "IxrarelWebJavaScriptInterface");
        webView.setWebChromeClient(new UrlChromeClient());
        progressBar = (JUIBaseProgressBar) rootView.findViewById(R.id.memo_pb);
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);
        
        if (!url.startsWith("http"))
            url = "http://" + url;
        webView.loadUrl(url);
        
        // Listener.
        returnButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
        
        // Both clients receive this fragment, so they can reach its public fields such as url and
        // webView.
        webView.setDownloadListener(new UrlDownloadListener(this));
        
        webView.setWebViewClient(new UrlWebViewClient(this));
        
        return rootView;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_title_button_return:
                // Close is shown only when history remains, so the user can leave without stepping
                // back through every page; the check runs before goBack, so it reflects the
                // history before this step.
                if (webView.canGoBack() == true) {
                    closeText.setVisibility(View.VISIBLE);
                } else {
                    closeText.setVisibility(View.GONE);
                }
                if (webView.canGoBack() == true) {
                    webView.goBack();
                } else {
                    ((JUIBaseActivity) getActivity()).finishAnimated();
                }
                break;
            case R.id.qr_title_close_tv:
                // Cancel.
                ((JUIBaseActivity) getActivity()).finishAnimated();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The view may never have been created, leaving webView null.
        if(webView!=null){
            webView.onPause();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the references so the destroyed views and WebView are not kept alive through this
        // fragment.
        url = null;
        if (titleText != null) {
            titleText.release();
            titleText = null;
        }
        if(returnButton!=null){
            com.ixrarel.mobile.android.pubdata.ViewReleaser.release(returnButton);
        }
        if(webView!=null){
            // The WebView is destroyed but the field still points to it, so nothing may use
            // webView after this.
            webView.destroy();
        }
        webSettings = null;
        if(titleStack!=null){
            titleStack.clear();
            titleStack = null;
        }
        progressBar = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        lastUrl = null;
    }
    
    /**
     * Non-static so it can update the fragment's progress bar, title text and title stack
     * directly.
     */
    protected final class UrlChromeClient extends WebChromeClient {
        protected UrlChromeClient() {
            // Hotfix class reference; never runs.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
        
        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Every received title is pushed, including repeats when a page reloads, so the stack
            // can hold duplicates.
            titleText.setText(title);
            titleStack.push(title);
        }
        
    }
    
}
