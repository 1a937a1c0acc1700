/*
 * Opens a scanned link inside an embedded web view with its own title bar. onCreateView sets up
 * the views and the JavaScript bridge, starts loading url, and then installs the web client,
 * chrome client and download listener, which all report to one WebEventHandler. That handler shows
 * and hides the progress bar and puts each page's title into the title bar. It also keeps
 * navigation inside the view only for links the URL linkifier accepts, dials tel: links, and
 * passes downloads to QRCodeResultActivity. The return button walks back through the web view's
 * history before closing the activity.
 */
package com.ixrarel.mobile.android.ui.qrcode.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.teldalin.campo.webview.IxrarelWebJavaScriptInterface;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.LinkType;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.webview.DownloadHandler;
import com.ixrarel.android.uiframwork.webview.JinWebChromeClient;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.android.uiframwork.webview.JinWebview;
import com.ixrarel.android.uiframwork.webview.WebViewCallbackAdapter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class QRCodeWebFragment extends Fragment implements View.OnClickListener {
    public String url;

    private JVIEWTextView titleView = null;
    private Button returnButton = null;
    private TextView closeView = null;
    public WebView webView = null;
    public WebSettings webSettings = null;
    /**
     * Each started page URL is pushed here. Back navigation uses the web view's own history, not
     * this stack.
     */
    private Stack<String> history = new Stack<String>();
    private JUIBaseProgressBar progressBar = null;
    private ConfirmDialog dialog = null;
    /**
     * Holds the URL of the latest download request as it is handed to the activity.
     */
    private String pendingUrl = null;
    private boolean loaded = false;
    private WebEventHandler webEventHandler = new WebEventHandler();

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout also carries other views, which initViews hides so that only the QR title
        // bar, the web view and the progress bar are shown.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.memo_layout, null);

        initViews();
        // Runs before bindListeners, but loadUrl returns at once and its callbacks come later on
        // the main thread, so the clients are in place by then.
        loadUrl();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.memo_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.qr_title_layout).setVisibility(View.VISIBLE);

        titleView = (JVIEWTextView) rootView.findViewById(R.id.qr_title_textview_name);
        titleView.setText(R.string.IDS_QRCODE_00007);
        rootView.findViewById(R.id.qr_title_button_oper).setVisibility(View.GONE);
        rootView.findViewById(R.id.memo_rl_bom).setVisibility(View.GONE);
        returnButton = (Button) rootView.findViewById(R.id.qr_title_button_return);
        closeView = (TextView) rootView.findViewById(R.id.qr_title_close_tv);
        webView = (WebView) rootView.findViewById(R.id.memo_webview_content);
        webView.addJavascriptInterface(new IxrarelWebJavaScriptInterface(getContext(), null), "IxrarelWebJavaScriptInterface");
        progressBar = (JUIBaseProgressBar) rootView.findViewById(R.id.memo_pb);
        // onProgressChanged reports values from 0 to 100, so a max of 100 lets the value be passed
        // straight through.
        progressBar.setMax(100);
    }

    private void bindListeners() {
        returnButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        webView.setDownloadListener(new DownloadHandler(webEventHandler, getContext()));
        webView.setWebViewClient(new JinWebViewClient(webEventHandler, getContext()));
        webView.setWebChromeClient(new JinWebChromeClient(webEventHandler, getContext()));
        ((JinWebview) webView).loadConfig("qr");
    }

    private void loadUrl() {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_title_button_return:
                // Visibility is decided before going back: the close button appears while there
                // are pages to go back through, and it is hidden when this press will finish the
                // activity.
                if (webView.canGoBack()) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    ((JUIBaseActivity) getActivity()).finishAnimated();
                }
                break;
            case R.id.qr_title_close_tv:
                ((JUIBaseActivity) getActivity()).finishAnimated();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view together with the fragment.
        if (webView != null)
            webView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //1.置空变量
        url = null;
        //2.释放titleView
        if (titleView != null) {
            titleView.release();
            titleView = null;
        }
        //3.回收returnButton
        if (returnButton != null) {
            BitmapHelper.recycleButton(returnButton);
        }
        //4.销毁webView
        if (webView != null)
            webView.destroy();
        //5.置空变量
        webSettings = null;
        //6.清理history
        if (history != null) {
            history.clear();
            history = null;
        }
        //7.progressBar
        progressBar = null;
        //8.dialog
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        //9.pendingUrl
        pendingUrl = null;
    }

    private class WebEventHandler extends WebViewCallbackAdapter {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The number is the text after the first colon, so "tel:5551234" dials "5551234".
            // Because only the second piece of the split is kept, anything after a further colon
            // is dropped.
            if (url.startsWith("tel:")) {
                ((BaseActivity) getActivity()).callPhone(url.split(":")[1]);
            } else {
                Set<String> links = new HashSet<String>();
                // The URL is loaded in this view only when the linkifier finds a link equal to the
                // whole URL. true is returned in every case, so the web view never navigates on
                // its own.
                LinkType.URL.linkify(url, links);
                if (links.size() > 0 && url.equals(links.toArray()[0])) {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fields are checked because onDestroy sets them to null while page callbacks may
            // still arrive.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (titleView != null)
                titleView.setText(view.getTitle());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            if (history != null)
                history.push(url);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldStartDownload(String url, String userAgent, String contentDisposition, String mimetype,
                                           long contentLength) {
            // Stores the URL and hands it to QRCodeResultActivity.showContent with type 3, so the
            // host has to be that activity.
            QRCodeWebFragment.this.pendingUrl = url;
            ((QRCodeResultActivity) getActivity()).showContent(3, QRCodeWebFragment.this.pendingUrl);
            return true;
        }
    }

}
