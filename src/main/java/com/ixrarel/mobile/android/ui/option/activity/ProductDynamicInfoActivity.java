/*
 * Shows a product news page in a WebView, with a share button and an error view. onCreate sets up
 * the screen only if registerListener accepts the UiHandler. It then finds the views, sets the
 * title, and either loads the URL of the static productInfo or, when the from extra is true, calls
 * AppState.mgtManager.syncNow and waits for UiHandler to receive message 8198 with a news list.
 * PageStateCallback follows each page load: it drives the progress bar, keeps the favicon for
 * sharing, and shows the share icon only after an error-free load.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.webview.IxrarelWebJavaScriptInterface;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.share.ShareDialog;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.android.uiframwork.webview.JinWebview;
import com.ixrarel.android.uiframwork.webview.WebViewCallbackAdapter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.ui.login.activity.About;
import com.ixrarel.mobile.android.ui.share.ShareFlag;

import app.data.NewsItem;

import network.NetworkInfo2;

import java.util.ArrayList;

/**
 * 产品动态
 */
public class ProductDynamicInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Weak-reference listener registered in onCreate; it receives the news-list and load-error
     * messages handled in onEvent2.
     */
    private UiHandler uiListener;

    private Button backButton, operButton;

    /* 产品动态 */
    private boolean fromLatestNews;

    /**
     * Static, so it outlives this activity and is shared by every instance. Callers can set it
     * before starting the activity, and UiHandler overwrites it with the item it loads.
     */
    public static NewsItem productInfo;

    private WebView webView;

    private JVIEWTextView titleText;

    // 加载进度条
    private JUIBase_SmoothProgressBar progressBar;

    private ShareDialog shareDialog = null;

    private Bitmap shareBitmap;

    private TextView errorText = null;

    /**
     * A single instance serves the whole activity; its loadFailed flag carries across page loads
     * and is cleared at each page start.
     */
    private PageStateCallback webCallback = new PageStateCallback();

    /**
     * Assigned in onCreate before getContainer runs, because getContainer reads the about-flag
     * extra from it.
     */
    private Intent intent;

    public ProductDynamicInfoActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdynamicinfo_layout);
        uiListener = new UiHandler(this);
        // If registration fails, no views are looked up and no page loads, so the view fields stay
        // null.
        if (registerListener(uiListener)) {

            intent = getIntent();
            if (intent.getBooleanExtra("from", false)) {
                fromLatestNews = true;
            }

            // Order matters: getContainer finds the views that getContainerId2 loads into and that
            // getPhotoListFragment attaches listeners to.
            getContainer();
            getContainerId2();
            getPhotoListFragment();
        }
    }

    private void getPhotoListFragment() {
        // 事件注册
        backButton.setOnClickListener(this);
        operButton.setOnClickListener(this);
        // Exposes a Java bridge to page JavaScript under the name IxrarelWebJavaScriptInterface.
        webView.addJavascriptInterface(
                new IxrarelWebJavaScriptInterface(ProductDynamicInfoActivity.this, null),
                "IxrarelWebJavaScriptInterface");
        webView.setWebViewClient(new JinWebViewClient(webCallback, getBaseContext()));
        JinWebview w = (JinWebview) webView;
        w.loadConfig("dynanicinfo");
    }

    private void getContainerId2() {
        // In the latest-news case the URL arrives later through UiHandler. Otherwise, a null
        // productInfo or newsUrl leaves the page blank.
        if (fromLatestNews) {
            /* 发起到服务器获取 */
            AppState.mgtManager.syncNow();
        } else {
            if (productInfo != null) {
                // 优化点传递过来直接加载
                if (productInfo.newsUrl != null) {
                    webView.loadUrl(productInfo.newsUrl);
                }
            }
        }
    }

    private void getContainer() {
        progressBar = ((JUIBase_SmoothProgressBar) findViewById(R.id.productinfo_SmoothProgressBar));
        webView = ((WebView) findViewById(R.id.webview_product));
        titleText = ((JVIEWTextView) this.findViewById(R.id.titlepb_textview_name));
        // Title precedence: the about-version flag wins; otherwise the from extra chooses between
        // the latest-news title and the default one.
        if (intent != null
                && ShareFlag.IXRAREL_ABOUT_VERSION.getValue().equals(intent.getStringExtra(About.aboutFlagKey))) {
            titleText.setText(com.prilaria.R.string.IDS_SHARE_00102);
        } else {
            titleText.setText(
                    fromLatestNews ? R.string.lastest_news : R.string.IDS_OTHER_00202);
        }
        backButton = ((Button) this.findViewById(R.id.titlepb_button_return));
        operButton = ((Button) this.findViewById(R.id.titlepb_button_oper));
        // Resource 0 removes the background, so the share icon stays hidden until
        // PageStateCallback sets it after an error-free load.
        operButton.setBackgroundResource(0);
        errorText = (TextView) findViewById(R.id.error_text);
        // 没有网络
        if (NetworkInfo2.state != 1) {

            hideRevokeProgress();
        } else {

            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the page and progress bar with the error text; UiHandler also calls it on message
     * 101 while the progress bar is visible.
     */
    private void hideRevokeProgress() {
        errorText.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlepb_button_oper:

                if (intent != null && ShareFlag.IXRAREL_ABOUT_VERSION.getValue().equals(
                        intent.getStringExtra(About.aboutFlagKey))) {
                    // shareType is a static on ShareDialog and is set before the dialog is built:
                    // 3 for the about-version entry, 2 otherwise.
                    ShareDialog.shareType = 3;
                } else {
                    ShareDialog.shareType = 2;
                }
                ShareDialog dialog = new ShareDialog(this.self());
                shareDialog = dialog;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A single space is the fallback for each field when productInfo is null. When
                // productInfo is set, its fields are passed as they are, nulls included.
                String url = " ";
                String title = " ";
                String content = " ";
                if (productInfo != null) {
                    url = productInfo.newsUrl;
                    title = productInfo.title;
                    content = productInfo.summary;
                }
                // The sharer name falls back to an empty string when there is no user info or no
                // name.
                ImSettings account = UserSession.getInstance().getUserInfo();
                String name = "";
                if (account != null && account.name != null) {
                    name = account.name;
                }

                // shareBitmap is the favicon from the most recent onPageStarted, and may be null.
                dialog.setShareData(url, title, content, name, shareBitmap, true);
                dialog.show();

                break;
            case R.id.titlepb_button_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog held in shareDialog and drops the favicon reference before the base
        // teardown runs.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (shareBitmap != null) {
            shareBitmap = null;
        }
        super.onDestroy();
    }

    public class UiHandler extends WeakActivityListener {

        public UiHandler(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener weakRef, Object object) {
            // object must be a Message; any other type throws ClassCastException.
            Message msg = (Message) object;
            switch (msg.what) {
                // 获取产品动态
                case 8198:
                    @SuppressWarnings("unchecked")
                    ArrayList<NewsItem> newsItems = (ArrayList<NewsItem>) msg.obj;
                    // A null or empty list is ignored. The chosen item is stored in the static
                    // productInfo, so the share button uses the same item that is loaded.
                    if (newsItems != null && !newsItems.isEmpty()) {

                        // 获取最新一条消息
                        productInfo = newsItems.get(newsItems.size() - 1);
                        webView.loadUrl(productInfo.newsUrl);
                    }
                    break;
                // PageStateCallback shows the progress bar at page start and hides it at finish,
                // so a page that has already finished is left alone here.
                case 101:
                    // webview 没加载完位错误
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        // 隐藏webview 显示错误
                        hideRevokeProgress();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class PageStateCallback extends WebViewCallbackAdapter {
        /**
         * Set by onReceivedError and cleared by the next onPageStarted.
         */
        private boolean loadFailed = false;

        private PageStateCallback() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String URL) {
            super.onPageFinished(webView, URL);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // The share icon appears only after a page finishes without an error.
            if (!loadFailed) {
                operButton.setBackgroundResource(com.prilaria.R.drawable.ic_public_top_icon_share);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String URL, Bitmap favicon) {
            super.onPageStarted(webView, URL, favicon);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The favicon of the page now starting replaces the previous share image, possibly
            // with null.
            shareBitmap = favicon;
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            loadFailed = true;
            // Hides the share icon at once; onPageFinished will not restore it while loadFailed is
            // set.
            operButton.setBackgroundResource(0);
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

}
