/*
 * Shows one web page in a WebView: it loads the "url" intent extra and puts the "title" extra in
 * the title bar. onCreate works in order: it sets the layout, finds and configures the views,
 * installs the back button listener and the WebView client, and only then loads the page. The back
 * button finishes the activity.
 */
package com.ixrarel.mobile.android.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.mobile.android.baseui.BaseActivity;

public class ShareWeb extends BaseActivity implements View.OnClickListener {
    WebView webView = null;
    WebSettings webSettings = null;
    JVIEWTextView titleView = null;
    Button backButton = null;

    String url = null;
    String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getContainerId2 looks up views, or findViewById returns
        // null.
        setContentView(com.ixrarel.mobile.android.ixrarel.R.layout.shareweblayout);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        getContainerId2();
        getContainer();
        getPhotoListFragment();
    }

    /**
     * Runs after getContainer has installed the WebView client.
     */
    private void getPhotoListFragment() {
        webView.loadUrl(url);
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    /**
     * Finds and configures the WebView, fills the title from the extra, replaces the back button's
     * background drawable and hides title_button_oper.
     */
    private void getContainerId2() {
        webView = (WebView) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.share_webview_content);
        webSettings = webView.getSettings();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);

        titleView = (JVIEWTextView) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.title_textview_name);
        titleView.setText(title);

        backButton = (Button) findViewById(com.ixrarel.mobile.android.ixrarel.R.id.title_button_return);
        backButton.setBackgroundDrawable(getResources().getDrawable(com.prilaria.R.drawable.ic_public_top_add_pre));

        findViewById(com.ixrarel.mobile.android.ixrarel.R.id.title_button_oper).setVisibility(View.GONE);

    }

    /**
     * Registers this activity as the back button's listener and installs a JinWebViewClient; both
     * fields must already be set by getContainerId2.
     */
    private void getContainer() {
        backButton.setOnClickListener(this);
        webView.setWebViewClient(new JinWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixrarel.mobile.android.ixrarel.R.id.title_button_return:
                this.finish();
                break;
            default:
                break;
        }
    }
}
