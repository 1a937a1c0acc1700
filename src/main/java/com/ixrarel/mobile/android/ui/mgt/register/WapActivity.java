/*
 * Hosts a WebView for the account pages: registration, password retrieval and change, help,
 * invitations, contact import, message redirects and image adverts. onCreate picks the start URL
 * from the launching intent's extras. Pages that need a login token are not loaded at once: a
 * delayed start message on RegisterHandler sends them through handleResult, where
 * RegisterPresenter retries until a token exists, and buildWebUrl then rebuilds the address from
 * flagType. RegisterHandler, which the presenter also receives, turns page-bridge results into
 * shared login state and leaves through goAfterRegister. RegisterWebViewClient notes quick
 * redirects in advert mode so the back key can skip them, and onDestroy reports advert dwell time
 * and releases the views.
 */
package com.ixrarel.mobile.android.ui.mgt.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.teldalin.campo.webview.IxrarelWebJavaScriptInterface;
import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.LinkType;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.share.ShareDialog;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.common.prefs.AppPreferences;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.activity.ChannelEventHandler;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.mobile.android.ui.mgt.presenter.RegisterPresenter;
import com.ixrarel.mobile.android.ui.mgt.pub.PubState;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.ads.view.AdsSplashView;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebContactList;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebNavigation_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebRegisterSuccess_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebSIMInfo;

import app.data.GlobalConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mgtjshandler.WebJSRequest;

/**
 * Implements the presenter callback so that JavaScript requests reach the page through
 * requestWebJs and the presenter can reach this screen through getActivity.
 */
public class WapActivity extends BaseActivity implements View.OnClickListener, RegisterPresenter.PresenterCallback {

    WebView webView = null;

    WebSettings webSettings = null;

    JVIEWTextView titleView = null;

    private JUIBaseProgressBar progressBar = null;

    ConfirmDialog loadingDialog = null;

    private PopupWindow progressPopup = null;

    /**
     * Filled only by handler message 16391 after a registration result. While it is null,
     * goAfterRegister does nothing but finish.
     */
    private LoginInfo loginInfo = null;

    /**
     * Address used by the start message and by refresh. onCreate sets it from the intent,
     * buildWebUrl rebuilds it once a token arrives, and shouldOverrideUrlLoading overwrites it
     * with each recognised link.
     */
    String currentUrl = null;

    private Intent intent = null;

    /**
     * When true, the first load waits for a token through handleResult instead of loading
     * currentUrl directly. Handler cases 3 and 6 show their tips only when it is set.
     */
    boolean requireAuth = false;
    private RelativeLayout bottomBar = null;

    private RegisterPresenter presenter;
    /** The presenter's listener on the screens' bus, registered while the page is open. */
    private com.ixrarel.android.uiframwork.observer.WeakActivityListener observer;

    /**
     * Cleared only for the register flag. That makes handleBack leave through goAfterRegister
     * instead of stepping back in the page history.
     */
    boolean registerFlow = true;

    public String title = "";

    /**
     * Selects the address rebuilt by buildWebUrl and turns on the advert events. It stays empty
     * for flags that assign nothing here.
     */
    String flagType = "";
    private String webTitle = "";
    private boolean fullscreenMode;
    private boolean showShareButton = false;
    Button shareButton = null;
    /**
     * Address given to the share dialog. For message redirects it also keeps the address before
     * token wrapping, which buildWebUrl wraps again.
     */
    String shareUrl = "";
    public String shareContent;
    public String initialUrl;
    ShareDialog shareDialog;
    /**
     * 广告图id
     */
    String advertImageId;
    /**
     * 广告入口
     */
    String advertType;
    /**
     * 广告id
     */
    String advertId;

    /**
     * Page icon, kept only while sharing is on. It goes to the share dialog and is recycled in
     * onDestroy.
     */
    Bitmap siteIcon;
    private Button backButton = null;
    private TextView closeButton = null;
    /**
     * Mobile number from a registration result. onDestroy reports it when the screen was opened
     * with the register flag, and it stays null if no result arrived.
     */
    String registeredMobile = null;

    /**
     * 判断当前activity是否是图片广告的展示页面
     */
    public static boolean advertMode = false;

    /**
     * Set by onPageFinished. onDestroy reports it as 1 or 0 in the advert back event.
     */
    boolean pageFinished;

    RegisterWebViewClient webClient;

    /**
     * Set only when addObserver succeeds. The advert back event divides the elapsed milliseconds
     * by 1000, so 65,400 ms open is reported as 65.
     */
    long openTime;
    /**
     * Pending upload callback from the page. onActivityResult answers and clears it for request
     * code 1.
     */
    public ValueCallback<Uri> fileChooserCallback;

    /**
     * Holds this activity weakly. The presenter is given this same handler in onCreate.
     */
    Handler handler = new RegisterHandler(this);

    /**
     * Raw flag extra, read only outside the AddContact, InviteContact and Advert branches. When it
     * is non-null, goAfterRegister starts the login screen instead of returning a result.
     */
    private String launchFlag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memo_layout);

        // Resetting the shared counters gives each opening a fresh count. handleResult compares
        // authRetryCount against 10.
        AppState.authRetryCount = 0;
        AppState.loadRetryCount = 0;
        // The presenter posts to the same handler that drives this screen. Its observer is
        // registered further down through addObserver.
        presenter = new RegisterPresenter(this, handler);
        observer = presenter.getObserver();
        intent = getIntent();
        showShareButton = false;
        // The boolean extras are checked in this order, so an intent carrying several takes only
        // the first branch. AddContact and InviteContact set no URL here because buildWebUrl makes
        // it once a token exists.
        if (intent.getBooleanExtra("AddContact", false)) {
            requireAuth = true;
            flagType = "AddContact";
        } else if (intent.getBooleanExtra("InviteContact", false)) {
            requireAuth = true;
            flagType = "InviteContact";
        } else if (intent.getBooleanExtra("Advert", false)) {
            flagType = "Advert";
            currentUrl = intent.getStringExtra("NewWebviewFlagUrl");
            initialUrl = currentUrl;
            // The Auth extra is read with different defaults. If absent: no share button and no
            // token wait. If true: a token wait without sharing. If false: sharing without the
            // wait.
            showShareButton = !intent.getBooleanExtra("Auth", true);
            advertImageId = intent.getStringExtra("AdvertImageID");
            advertType = intent.getStringExtra("AdvertType");
            advertId = intent.getStringExtra("AdvertID");
            fullscreenMode = true;
            shareUrl = currentUrl;
            advertMode = true;
            requireAuth = intent.getBooleanExtra("Auth", false);
        } else {
            String flag = intent.getStringExtra("flag");
            // Only the register flag clears registerFlow and starts the registration timing in the
            // stat agent.
            if ("register".equals(flag)) {// 注册页
                registerFlow = false;
                flagType = "register";
                currentUrl = CommonUtils.buildMgtUrl(buildRegisterUrl(), 0);
                StatAgent.getRegisterStat().markBegin();
            } else if ("password".equals(flag)) {// 忘记密码
                currentUrl = CommonUtils.buildMgtUrl(UrlConfigManager.getInstance().getUrlConfig().getAddr().getPswdRetrieval(), 0);
            } else if ("help".equals(flag)) {// 帮助页
                showShareButton = true;
                fullscreenMode = true;
                try {
                    shareUrl = UrlConfigManager.getInstance().getUrlConfig().getAddr().getHelpDoc().getPath();
                    currentUrl = CommonUtils.buildMgtUrl(UrlConfigManager.getInstance().getUrlConfig().getAddr().getHelpDoc().getPath(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("industrycase".equals(flag)) {// 行业案例
                try {
                    currentUrl = CommonUtils.buildMgtUrl(UrlConfigManager.getInstance().getUrlConfig().getAddr().getIndustryCase(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("aboutnet".equals(flag)) {// 关于网络
                try {
                    currentUrl = "file:///android_asset/android-network.html";
                    currentUrl = CommonUtils.buildMgtUrl(currentUrl, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("newWebView".equals(flag)) {
                currentUrl = intent.getStringExtra("NewWebviewFlagUrl");
            } else if ("contactimport".equals(flag)) {
                currentUrl = CommonUtils.buildMgtUrl(UrlConfigManager.getInstance().getUrlConfig().getAddr().getContactImport(), 1);
            } else if ("modifypwd".equals(flag)) {
                currentUrl = CommonUtils.buildMgtUrl(UrlConfigManager.getInstance().getUrlConfig().getAddr().getPswdModify(), 1);
            } else if ("newRegisterGuide".equals(flag)) {
                currentUrl = intent.getStringExtra("NewWebviewFlagUrl");
                currentUrl = CommonUtils.buildMgtUrl(currentUrl, 1);
            }

            // Holds the same extra as flag. It is kept in a field because goAfterRegister and
            // onDestroy read it later.
            launchFlag = intent.getStringExtra("flag");
            if ("register".equals(launchFlag)) {// 注册页
                currentUrl = CommonUtils.buildMgtUrl(buildRegisterUrl(), 0);
            }

            if ("other".equals(flag)) { // 需要分享的网页
                showShareButton = true;
                fullscreenMode = false;
                currentUrl = intent.getStringExtra("NewWebviewFlagUrl");
                shareUrl = currentUrl;

                if (currentUrl != null && !"".equals(currentUrl)) {
                    if (!currentUrl.startsWith("http") && !currentUrl.startsWith("https") && !currentUrl.startsWith("ftp")) {
                        if (!currentUrl.startsWith("www.")) {
                            currentUrl = "www." + currentUrl;
                        }
                        currentUrl = "http://" + currentUrl;
                    }
                }
            }

            // In the error branch flagType, title and requireAuth keep their defaults, so the
            // bundled network page loads directly without a token wait.
            if ("messageredirect".equals(flag)) {
                // 状态异常时加载网络错误页
                if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                    try {
                        currentUrl = "file:///android_asset/android-network.html";
                        currentUrl = CommonUtils.buildMgtUrl(currentUrl, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    flagType = "messageredirect";
                    currentUrl = intent.getStringExtra("NewWebviewFlagUrl");

                    title = intent.getStringExtra("message_title");
                    requireAuth = intent.getBooleanExtra("message_auth", false);
                    showShareButton = intent.getBooleanExtra("message_share", false);

                    shareUrl = currentUrl;
                    // currentUrl is wrapped here, but with requireAuth set the start message goes
                    // to handleResult, which loads buildWebUrl's result instead.
                    if (requireAuth) {
                        currentUrl = CommonUtils.buildMgtUrl(currentUrl, 1);
                    }
                }
            }
        }

        // Views and listeners must exist before the start message fires 400 ms later and either
        // loads the first page or begins the token wait.
        initViews();
        bindListeners();
        handler.sendEmptyMessageDelayed(-1, 400);
        // Second step of the registration timing begun in the flag chain. Both steps run during
        // onCreate, before the page loads.
        if ("register".equals(launchFlag)) {
            StatAgent.getRegisterStat().markPageEnded();
        }

        // openTime is taken only when the presenter's observer is accepted.
        boolean b = addObserver(observer);
        if (b) {
            openTime = System.currentTimeMillis();
        }
    }

    /**
     * 创建注册的url
     */
    public String buildRegisterUrl() {
        // Appends the channel code as the only query parameter. A register address R with channel
        // code C gives 'R?channelid=C'.
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConfigManager.getInstance().getUrlConfig().getAddr().getRegister()).append("?").append("channelid").append("=").append(CommonUtils.getChannelCode());
        return sb.toString();
    }

    /**
     * Login type 2 opens the main frame. Otherwise a known launch flag opens the login screen
     * pre-filled with the new account, and with no flag the account goes back to the caller as
     * result code 1000. Every path ends by finishing the screen.
     */
    private void goAfterRegister() {
        if (AppState.loginType == 2) {
            if (loginInfo != null) {
                Intent intent = new Intent(WapActivity.this, MainFrame.class);
                startActivity(intent);
            }
        } else {
            if (loginInfo != null) {
                if (launchFlag != null) {
                    Intent regIntent = new Intent(WapActivity.this, LoginActivity.class);
                    regIntent.putExtra("flag", "flag");
                    regIntent.putExtra(LoginActivity.regSuccessKey, true);
                    regIntent.putExtra(LoginActivity.regAccountKey, loginInfo.mobile);
                    regIntent.putExtra(LoginActivity.regPwdKey, loginInfo.encryptedPassword);
                    startActivity(regIntent);
                } else {
                    // The launching intent is reused as the result data, so the caller gets its
                    // own extras plus the account fields.
                    intent.putExtra(LoginActivity.regSuccessKey, true);
                    intent.putExtra(LoginActivity.regAccountKey, loginInfo.mobile);
                    intent.putExtra(LoginActivity.regPwdKey, loginInfo.encryptedPassword);
                    setResult(1000, intent);
                }
            }
        }
        finishAnimated();
    }

    /**
     * Finds the title bar and web view, enables JavaScript, DOM storage and file access, and
     * registers the JavaScript bridge under the name the pages call. This must run before
     * bindListeners, which uses the buttons found here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        findViewById(R.id.memo_layout).setVisibility(View.GONE);
        findViewById(R.id.qr_title_layout).setVisibility(View.VISIBLE);
        titleView = (JVIEWTextView) findViewById(R.id.qr_title_textview_name);
        shareButton = (Button) findViewById(R.id.qr_title_button_oper);
        shareButton.setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.qr_title_button_return);
        closeButton = (TextView) findViewById(R.id.qr_title_close_tv);

        webView = (WebView) findViewById(R.id.memo_webview_content);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // 使用宽视口加载页面
        webSettings.setUseWideViewPort(true);

        webView.addJavascriptInterface(new IxrarelWebJavaScriptInterface(this, null), "IxrarelWebJavaScriptInterface");
        webView.setWebChromeClient(new myWebChromeClient());
        webView.setDownloadListener(new DownloadHandler());

        View view = getLayoutInflater().inflate(R.layout.progressbar_layout, null);
        // A fixed 60 by 60 size is passed straight to PopupWindow, which takes pixels.
        int width = 60;
        int height = 60;
        progressPopup = new PopupWindow(view, width, height);

        findViewById(R.id.title_button_close).setOnClickListener(this);
        // title is filled only for message redirects before this runs. Otherwise the bar stays
        // empty until the page reports a title.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(null);
        } else {
            titleView.setText(title);
        }
        findViewById(R.id.title_button_oper).setVisibility(View.INVISIBLE);

        progressBar = (JUIBaseProgressBar) findViewById(R.id.memo_pb);
        progressBar.setMax(100);

        bottomBar = (RelativeLayout) findViewById(R.id.memo_rl_bom);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the chooser started by the chrome client. A cancelled or empty
        // result sends null, and the callback is cleared so it is answered once.
        if (requestCode == 1) {// file chooser
            if (fileChooserCallback != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        }
    }

    public void bindListeners() {
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The client keeps only a weak reference to this activity and is released in onDestroy.
        // handleBack in advert mode reads its redirect list.
        webClient = new RegisterWebViewClient(this);
        webView.setWebViewClient(webClient);
    }

    /**
     * The web view saves nothing itself: each download is handed to whatever app can view its URL.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri rul = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, rul);
            startActivity(intent);
        }
    }

    /**
     * The three openFileChooser overloads carry no override mark. Each stores the page's callback
     * and opens the same any-type chooser with request code 1, answered in onActivityResult.
     */
    public class myWebChromeClient extends WebChromeClient {
        /**
         * Starts true and is cleared at the first 100% progress, so markPageLoaded fires once per
         * client, and this screen creates one client.
         */
        boolean analyticsSent = true;

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            fileChooserCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.IDS_CHANNEL_00003)), 1);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileChooserCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.IDS_CHANNEL_00003)), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileChooserCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.IDS_CHANNEL_00003)), 1);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (titleView != null) {
                titleView.setText(title);
            }

            // webTitle becomes the share dialog's title.
            webTitle = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }

            if (newProgress == 100 && analyticsSent) {
                StatAgent.getRegisterStat().markPageLoaded();
                analyticsSent = false;
            }

            Logger.debug("webView", " onProgressChanged = " + newProgress);
        }

        /**
         * @see WebChromeClient#onReceivedIcon(WebView, Bitmap)
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // Icons are kept only when a share button can use them.
            if (showShareButton) {
                siteIcon = icon;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Tears down the web view and reports the advert back event. It then drops queued handler
     * messages, reports the registration, and nulls views and shared state, resetting advertMode
     * for the next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if ("Advert".equals(flagType) && advertId != null) {
            AppPreferences writter = new AppPreferences(this);
            // The user id comes from the login info saved as JSON for the push service. With none
            // saved, both id fields are built from a null name.
            String json = writter.getString("MS_LoginInfo_ForPushService", "");
            String username = null;
            if (!TextUtils.isEmpty(json)) {
                LoginInfo info = JsonHelper.fromJson(LoginInfo.class, json);
                username = info.jid;
            }
            StatAgent.onEvent((byte) 8, true, new EventParams().put("cid", CommonUtils.getAccountDomain(username)).put("uid", CommonUtils.getAccountUserId(username)).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "main_ad").put("event_id", "ad_url_back").put("event_entrance", advertType).put("action_tag", "click").put("event_param1", advertId).put("event_param2", advertImageId).put("event_param3", (System.currentTimeMillis() - openTime) / 1000L).put("event_param_other", pageFinished ? 1 : 0));
        }

        // Drops the 400 ms start message and any queued presenter results, which would otherwise
        // touch the views nulled below.
        handler.removeCallbacksAndMessages(null);

        if ("register".equals(launchFlag)) {
            StatAgent.getRegisterStat().reportRegister(registeredMobile);
        }

        progressPopup = null;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        webSettings = null;
        PubState.listener = null;
        progressPopup = null;

        AppState.webPageClosed = true;

        BitmapHelper.recycleView(backButton);
        BitmapHelper.recycle(siteIcon, null);
        closeButton = null;
        if (titleView != null) {
            titleView.release();
            titleView = null;
        }
        progressBar = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        presenter = null;
        siteIcon = null;
        advertMode = false;
        if (webClient != null) {
            webClient.release();
            webClient = null;
        }
    }

    /**
     * Runs start, token and page-bridge messages on the main thread. The activity is held weakly
     * so queued messages do not keep a closed screen alive, and each message is dropped once it is
     * gone.
     */
    private static class RegisterHandler extends Handler {
        WeakReference<WapActivity> activityRef;

        public RegisterHandler(WapActivity activity) {
            activityRef = new WeakReference<WapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WapActivity outter = activityRef.get();
            if (outter == null) {
                return;
            }

            switch (msg.what) {
                // -1 is the start message from onCreate. It and 16385 either begin the token wait
                // or load currentUrl. An empty message has arg1 0 and no obj, so handleResult
                // falls back to a retry value of 10.
                case -1:
                case 16385:
                    if (outter.requireAuth) {
                        outter.handleResult(msg);
                    } else {
                        outter.loadPage(outter.currentUrl);
                    }
                    break;
                // Closes the progress popup, rebuilds currentUrl from flagType and loads it.
                case 0:
                    outter.dismissDialog();
                    outter.refreshUrl();
                    outter.loadPage(outter.currentUrl);
                    break;
                // Hands the popup to hideProgress, which passes it to showPopup with a false flag.
                case 1:
                    outter.hideProgress();
                    break;
                case 2:
                    outter.dismissDialog();
                    break;
                // Shown only for token pages. The dialog's button closes the screen.
                case 3:
                    if (outter.requireAuth) {
                        outter.prepareErrorDialog();
                        outter.loadingDialog.setMessage(R.string.IDS_OTHER_00146);
                        UiConfig.dialogFactory.showDialog(outter.loadingDialog);
                    }
                    break;
                // Loads a URL carried in obj; a null obj is ignored.
                case 5:
                    String url = (String) msg.obj;
                    if (url != null) {
                        outter.loadPage(url);
                    }
                    break;
                // obj must be an Integer here. The tip appears only for token pages.
                case 6:
                    outter.dismissDialog();
                    if (outter.requireAuth) {
                        outter.showFailedTip(((Integer) msg.obj).intValue());
                    }
                    break;
                // 16389 and 16390 forward SIM info and a contact list to the page through
                // requestWebJs with code 0. A null message is skipped.
                case 16389:
                    JMPMWebSIMInfo infoMessage = (JMPMWebSIMInfo) msg.obj;
                    if (infoMessage != null) {
                        outter.requestWebJs("ixrarel.mobile.mgt.webjs.sim", 0, infoMessage, "SIMInfoRequest");
                    }
                    break;
                case 16390:
                    JMPMWebContactList contactListMessage = (JMPMWebContactList) msg.obj;
                    if (contactListMessage != null) {
                        outter.requestWebJs("ixrarel.mobile.mgt.webjs.contact", 0, contactListMessage, "contactListRequest");
                    }
                    break;
                // Turns a registration result into shared login state. Account and password both
                // take the encrypted password, login type becomes 1, and the personal id comes
                // from the jid's user part when a jid exists. The mobile is kept for the register
                // report in onDestroy.
                case 16391:
                    JMPMWebRegisterSuccess_RT regist = (JMPMWebRegisterSuccess_RT) msg.obj;
                    if (regist != null) {
                        if (!TextUtils.isEmpty(regist.login_account)) {
                            // The first-login mark is stored per login account and skipped when
                            // the account is empty.
                            PrefsUtil.putBoolean("ixrarel_first_login", regist.login_account, true);
                        }
                        outter.loginInfo = new LoginInfo();
                        outter.loginInfo.mobile = regist.mobile;
                        outter.loginInfo.account = (regist.mobile);
                        outter.loginInfo.encryptedPassword = (regist.login_pswd_encrypt);
                        outter.loginInfo.password = (regist.login_pswd_encrypt);
                        outter.loginInfo.jid = regist.jid;
                        UserSession.getInstance().saveLoginInfo(outter.loginInfo);
                        outter.loginInfo.loginType = (byte) 0;
                        AppState.loginInfo = outter.loginInfo;
                        AppState.loginName = outter.loginInfo.account;
                        if (!TextUtils.isEmpty(outter.loginInfo.jid)) {
                            UserSession.getInstance().setPersonalId(CommonUtils.getAccountUserId(outter.loginInfo.jid));
                        }
                        AppState.loginType = 1;
                        outter.registeredMobile = regist.mobile;
                    }
                    break;
                case 16392:
                    if (msg.obj != null) {
                        outter.titleView.setText((String) msg.obj);
                    }
                    break;
                // Acts only when this screen is on top, so a result that arrives while another
                // screen covers it does nothing.
                case 16393:
                    if (ActivityController.getInstance(outter).getTopActivity().equals(outter)) {
                        outter.goAfterRegister();
                    }
                    break;
                // Page-driven navigation. Refresh with no currentUrl sends -1 again to rerun the
                // first load rather than reload an empty view.
                case 16394:
                    JMPMWebNavigation_RT navigation = (JMPMWebNavigation_RT) msg.obj;
                    if (navigation != null && navigation.navigation_type != null) {
                        if (navigation.navigation_type.equals("forward")) {
                            outter.webView.goForward();
                        } else if (navigation.navigation_type.equals("backward")) {
                            outter.webView.goBack();
                        } else if (navigation.navigation_type.equals("refresh")) {
                            if (outter.currentUrl == null) {
                                outter.handler.sendEmptyMessage(-1);
                                return;
                            }
                            outter.webView.reload();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the popup and its content view to the dialog factory's showPopup with false. It does
     * nothing once onDestroy has nulled the popup.
     */
    public void hideProgress() {
        if (progressPopup != null) {
            UiConfig.dialogFactory.showPopup(progressPopup, false, progressPopup.getContentView());
        }
    }

    /**
     * Closes the progress popup through the dialog factory. While the popup shows, the back key
     * calls this instead of navigating.
     */
    public void dismissDialog() {
        UiConfig.dialogFactory.dismissPopup(progressPopup);
    }

    /** A tel: link of the page opens the dialer with its number. */
    void dial(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** The page's token could not be had (code: the server's answer): the user is told the login has to be renewed. */
    void showFailedTip(int code) {
        Logger.info("WapActivity", "token failed: " + code);
        showMessage(R.string.IDS_OTHER_00146);
    }

    /**
     * Creates the error dialog once and reuses it. Neither touch nor back cancels it, so its OK
     * button, which closes the screen, is the only way out.
     */
    private void prepareErrorDialog() {
        if (loadingDialog == null) {
            loadingDialog = UiConfig.dialogFactory.createMessageDialog(this, R.string.IDS_OTHER_00117, R.string.IDS_OTHER_00146);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setOkListener(new ErrorDialogListener(this));
        }
    }

    /** The error dialog's button: the page, which can't be had without its token, closes. */
    private static class ErrorDialogListener implements View.OnClickListener {
        private final WeakReference<WapActivity> activityRef;

        ErrorDialogListener(WapActivity activity) {
            activityRef = new WeakReference<WapActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            WapActivity outter = activityRef.get();
            if (outter == null) {
                return;
            }
            UiConfig.dialogFactory.dismissDialog(outter.loadingDialog);
            outter.finish();
        }
    }

    /**
     * Token wait, entered from the start message. It either loads the page, gives up with an error
     * dialog, or asks the presenter for another try.
     */
    private void handleResult(Message msg) {
        hideProgress();
        if (presenter == null) {
            return;
        }

        // When present, obj's text is parsed as a whole number, such as "3". Any other text
        // throws.
        int retry = 10;
        if (msg.obj != null) {
            retry = Integer.parseInt(msg.obj.toString());
        }

        // All three conditions are needed: a token alone is not enough while channels are still
        // loading, and any non-zero arg1 goes to the retry branch.
        if (msg.arg1 == 0 && GlobalConfig.account != null && GlobalConfig.account.token != null && ChannelEventHandler.channelsLoaded) {
            if (GlobalConfig.account.token != null) {
                currentUrl = buildWebUrl();
                dismissDialog();
                loadPage(currentUrl);
            }
        } else {
            // More than 10 counted tries tell the page through validToken with code 10002, show
            // the error dialog and clear the token. onCreate resets the count to 0.
            if (AppState.authRetryCount > 10) {
                requestWebJs("ixrarel.mobile.mgt.webjs.pub", 10002, null, "validToken");
                prepareErrorDialog();
                loadingDialog.setMessage(R.string.IDS_OTHER_00175);
                UiConfig.dialogFactory.showDialog(loadingDialog);
                // Clearing the token makes later checks fail until a new token is stored.
                if (GlobalConfig.account != null) {
                    GlobalConfig.account.token = null;
                }
            } else {
                presenter.retry(retry);
            }
        }
    }

    /**
     * Adverts keep currentUrl, and message redirects wrap the plain shareUrl in mode 1.
     * InviteContact uses the invite-user address, and any other flag, AddContact included, uses
     * the invitation address, both in mode 1.
     */
    private String buildWebUrl() {
        String url;
        if ("Advert".equals(flagType)) {
            url = currentUrl;
        } else if ("messageredirect".equals(flagType)) {
            url = CommonUtils.buildMgtUrl(shareUrl, 1);
        } else {
            if ("InviteContact".equals(flagType)) {
                url = CommonUtils.buildMgtUrl(UrlConfigManager.getInstance().getUrlConfig().getAddr().getInviteUser(), 1);
            } else {
                url = CommonUtils.buildMgtUrl(UrlConfigManager.getInstance().getUrlConfig().getAddr().getInvitation(), 1);
            }
        }

        return url;
    }

    void refreshUrl() {
        currentUrl = buildWebUrl();
    }

    @Override
    public void onClick(View view) {
        // The back, forward and refresh ids belong to the bottom bar that initViews hides. The
        // title bar's return and close buttons go to handleBack and finishAnimated.
        switch (view.getId()) {
            case R.id.memo_imageview_back:
                webView.goBack();
                break;
            case R.id.memo_imageview_forward:
                webView.goForward();
                break;
            case R.id.memo_imageview_refresh:
                // With no URL yet, refresh reruns the start message instead.
                if (currentUrl == null) {
                    handler.sendEmptyMessage(-1);
                    return;
                }
                webView.reload();
                break;
            case R.id.qr_title_button_oper:
                // A new dialog is built on each click, with the user's name as description or an
                // empty string. The share type is set on the ShareDialog class itself, so it
                // applies to every dialog made afterwards.
                if (showShareButton) {
                    ShareDialog.shareType = 4;
                    shareDialog = new ShareDialog(getActivity());
                    if (shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    String desc = (UserSession.getInstance().getUser() != null && UserSession.getInstance().getUser().name != null) ? UserSession.getInstance().getUser().name : "";
                    shareDialog.setShareData(shareUrl, webTitle, shareContent, desc, siteIcon, fullscreenMode);
                    shareDialog.show();
                    // 分享图片广告
                    if ("Advert".equals(flagType) && advertId != null) {
                        AppPreferences writter = new AppPreferences(this);
                        String json = writter.getString("MS_LoginInfo_ForPushService", "");
                        String username = null;
                        if (!TextUtils.isEmpty(json)) {
                            LoginInfo info = JsonHelper.fromJson(LoginInfo.class, json);
                            username = info.jid;
                        }
                        StatAgent.onEvent((byte) 8, true, new EventParams().put("cid", CommonUtils.getAccountDomain(username)).put("uid", CommonUtils.getAccountUserId(username)).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "main_ad").put("event_id", "ad_share").put("event_entrance", advertType).put("action_tag", "click").put("event_param1", advertId).put("event_param2", advertImageId).put("event_param_other", null));
                    }
                }
                break;
            case R.id.qr_title_button_return:
                handleBack();
                break;
            case R.id.qr_title_close_tv:
                finishAnimated();
                break;
        }
    }

    /**
     * Guard for loads started by this class. It skips a null or empty URL and any call after
     * onDestroy has nulled the view.
     */
    private void loadPage(String url) {
        Logger.info("RegisterUrl : " + url);
        if (url != null && !url.equals("") && webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Keeps the last finished URL and its time so recordRedirect can spot pages that hand off
     * within a second. findBackIndex uses those URLs to choose how far back the advert screen
     * goes.
     */
    static class RegisterWebViewClient extends WebViewClient {
        /**
         * URLs judged to be redirects, each kept once. release clears and drops the list.
         */
        private List<String> redirectUrls;
        String lastUrl;
        long lastFinishTime;

        WeakReference<WapActivity> activityRef;

        public RegisterWebViewClient(WapActivity activity) {
            activityRef = new WeakReference<WapActivity>(activity);
            redirectUrls = new ArrayList<>();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("webView", " shouldOverrideUrlLoading = " + url);
            WapActivity outter = activityRef.get();
            if (outter == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // A tel: link goes to the dialer with the text after the first colon and is marked
            // handled, so no redirect is recorded for it.
            if (url.startsWith("tel:")) {
                outter.dial(url.split(":")[1]);
                return true;
            } else {
                // A URL that LinkType recognises becomes the current and share address. The view
                // is told to load it only when the first match equals the whole URL, and the
                // method still returns the superclass answer.
                Set<String> links = new HashSet<String>();
                LinkType.URL.linkify(url, links);
                if (links.size() > 0) {
                    if (url.equals(links.toArray()[0])) {
                        view.loadUrl(url);
                    }
                    outter.currentUrl = url;
                    outter.shareUrl = url;
                }
            }

            long currentTime = System.currentTimeMillis();
            // 记录此跳转记录
            recordRedirect(url, lastUrl, currentTime, lastFinishTime);

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WapActivity outter = activityRef.get();
            if (outter == null) {
                return;
            }

            Logger.debug("webView", " onPageFinished = " + url);
            // These two values feed the next recordRedirect call.
            lastFinishTime = System.currentTimeMillis();
            lastUrl = url;
            if (outter.progressBar != null) {
                outter.progressBar.setVisibility(View.GONE);
                // The share button appears only after a page finishes, and only while the progress
                // bar still exists.
                if (outter.showShareButton) {
                    outter.shareButton.setVisibility(View.VISIBLE);
                    outter.shareButton.setBackgroundResource(R.drawable.ic_public_top_icon_share);
                }
            }
            if (outter.titleView != null && view != null && !TextUtils.isEmpty(view.getTitle())) {
                outter.titleView.setText(view.getTitle());
            }
            outter.pageFinished = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("webView", " onPageStarted = " + url);
            WapActivity outter = activityRef.get();
            if (outter == null) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            if (outter.progressBar != null) {
                outter.progressBar.setVisibility(View.VISIBLE);
            }
            // 记录此跳转记录
            recordRedirect(url, lastUrl, currentTime, lastFinishTime);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WapActivity outter = activityRef.get();
            if (outter != null && outter.showShareButton) {
                outter.shareButton.setBackgroundResource(0);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load. The share icon is cleared, as on other load
            // errors.
            handler.cancel();
            WapActivity outter = activityRef.get();
            if (outter != null && outter.showShareButton) {
                outter.shareButton.setBackgroundResource(0);
            }
        }

        /**
         * 记录一次跳转
         */
        private void recordRedirect(final String url, String lastUrl, final long startTime, long lastFinishTime) {
            // Only in advert mode: a start less than 1000 ms from the last finish, with a
            // non-empty, different last URL, adds that URL once. Example: page A finishes at 5,000
            // ms and B starts at 5,400 ms, a gap of 400, so A is recorded. A start at 6,200 ms
            // would not record it.
            if (advertMode) {
                WapActivity outter = activityRef.get();
                if (outter == null || TextUtils.isEmpty(lastUrl) || lastUrl.equals(url)) {
                    return;
                }

                if (Math.abs(startTime - lastFinishTime) < 1000 && !redirectUrls.contains(lastUrl)) {
                    redirectUrls.add(lastUrl);
                }
                Logger.debug("webView", " recordStartUrl = " + outter.currentUrl + " finishTime = " + lastFinishTime + "  startTime = " + startTime + "   startTime - finishTime = " + (lastFinishTime - startTime));
            }
        }

        /**
         * Logs the history and the redirects, then searches from history index 0. A missing
         * history gives 1, which handleBack takes as a signal to finish.
         */
        public int findBackIndex(WebView view) {
            WebBackForwardList historyList = view.copyBackForwardList();
            if (historyList == null) {
                return 1;
            }
            // 日志
            StringBuilder strbu1 = new StringBuilder();
            for (int i = 0; i < historyList.getSize(); i++) {
                WebHistoryItem hist = historyList.getItemAtIndex(i);
                strbu1.append("getUsebleUrlIndex url = " + hist.getUrl() + "    ");
            }
            for (String redirecurl : redirectUrls) {
                strbu1.append("   getUsebleUrlIndex redirecurl = " + redirecurl + "  ");
            }
            Logger.debug("webView", " historyUrl = " + strbu1.toString());
            //----------日志结束-----------//

            return findUsableIndex(view, historyList, redirectUrls, 0);
        }

        /**
         * 找到合适的索引
         */
        private int findUsableIndex(WebView view, WebBackForwardList historyList, List<String> list, int idx) {
            // 到达最后一个page,直接退出
            if (historyList.getSize() <= idx) {
                // Past the last entry no step qualifies, so 1 tells handleBack to close.
                return 1;
            }

            WebHistoryItem hist = historyList.getItemAtIndex(idx);
            if (hist == null) {
                return 1;
            }
            String url = hist.getUrl();
            // Index idx is paired with a step of -(idx + 1). Redirect URLs and steps the view
            // cannot take move on to the next index. Example: with three entries where entry 0 is
            // a redirect, index 1 gives -2 if the view can go back two.
            int backStep = -1 * (idx + 1);
            boolean canGoBackOrForward = view.canGoBackOrForward(backStep);
            if (list.contains(url) || !canGoBackOrForward) {
                return findUsableIndex(view, historyList, list, idx + 1);
            }

            return backStep;
        }

        /**
         * Called from onDestroy; empties and drops the redirect list.
         */
        public void release() {
            if (redirectUrls != null) {
                redirectUrls.clear();
                redirectUrls = null;
            }
        }

    }

    @Override
    public void requestWebJs(String module, int clazz, Object message, String title) {
        // Sends a module, numeric code, message and title into the page through WebJSRequest with
        // this web view. The handler and handleResult both use it.
        WebJSRequest.loadJSUrlBase64(module, clazz, message, title, webView);
    }

    @Override
    public JUIBaseActivity getActivity() {
        return this;
    }

    @Override
    public void notifyUImessage(Object msg) {
    }

    @Override
    public void offlineupdate() {
    }

    @Override
    public String getUIID() {
        return "REG";
    }

    @Override
    public void onBackPressed() {
        // Back first closes a showing progress popup; only when none shows does it navigate.
        if (progressPopup != null && progressPopup.isShowing()) {
            dismissDialog();
        } else {
            handleBack();
        }
    }

    private void goBackInWebView() {
        if (webView != null) {
            // The history size is read before goBack. With at least 3 entries, or 2 in advert
            // mode, the close button becomes visible so the screen can be left in one tap.
            int size = webView.copyBackForwardList().getSize();
            webView.goBack();
            int backsizeTmp = 3;
            if (advertMode) {
                backsizeTmp = 2;
            }
            if (webView != null && size >= backsizeTmp) {
                if (closeButton.getVisibility() != View.VISIBLE) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void handleBack() {
        // Outside advert mode the normal flow steps back in history or finishes when there is
        // none, and the register flow leaves through goAfterRegister. Advert mode asks the client
        // for a negative step that skips redirects and finishes on any other answer.
        if (!advertMode) {
            if (registerFlow) {
                if (webView.canGoBack()) {
                    goBackInWebView();
                } else {
                    finishAnimated();
                }
            } else {
                goAfterRegister();
            }
        } else {
            if (webView.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            }
            int step = webClient.findBackIndex(webView);
            if (step < 0) {
                webView.goBackOrForward(step);
            } else {
                finish();
            }
        }
    }

    /**
     * No ad entry is accepted here, and the splash click is not consumed.
     */
    @Override
    public boolean accept(AdResource entry, ActionItem action) {
        return false;
    }

    @Override
    public boolean onItemClick2(AdsSplashView filter) {
        return false;
    }

}
