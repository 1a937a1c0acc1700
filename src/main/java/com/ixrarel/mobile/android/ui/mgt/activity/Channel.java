/*
 * Shows the current channel's web page in a WebView, answers the page's JavaScript bridge calls by
 * writing responses back into it, and carries out the uploads, downloads, location lookups and
 * navigation the page asks for. onCreate builds the views in getContainer, wires listeners in
 * hideRevokeProgress, creates the WebJsBridge around the Handler, and posts message -1, which
 * checks login state and then either loads the channel URL or asks the bridge to authenticate
 * again. ChannelWebViewClient keeps same-host links inside the WebView and slides pages in and out
 * using a snapshot bitmap; goingBack, firstPage and pendingRedirect together choose the direction.
 * Results from pickers, the camera and the netdisk chooser arrive in onActivityResult and go
 * either to the WebView's file callbacks or to the upload cover layout, whose success callback
 * reports back to the page. onDestroy detaches the WebView, dismisses the dialogs, drops pending
 * handler messages and records a close event.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalin.campo.webview.IxrarelWebJavaScriptInterface;
import com.ixrarel.android.uiframwork.ActivityTransitions;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.networkdisk.model.NetdiskFile;
import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.android.uiframwork.photochoice.callback.PhotoProcessor;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.webview.JinDownloadListener;
import com.ixrarel.android.uiframwork.webview.JinWebChromeClientBase;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.android.uiframwork.webview.JinWebViewClientBase;
import com.ixrarel.android.uiframwork.webview.JinWebview;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.map.LocationListenerAdapter2;
import com.ixrarel.mobile.android.map.LocationManager;
import com.ixrarel.mobile.android.map.MapGroupManager;
import com.ixrarel.mobile.android.map.MapLocationManager;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AmapLocationConverter;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.LocationInfoConverter;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.pub.common.TrackingInvoker;
import com.ixrarel.mobile.android.settings.UserSettings;
import com.ixrarel.mobile.android.ui.mgt.webjs.WebJsBridge;
import com.ixrarel.mobile.android.ui.mgt.widget.EventWebUploadCoverLayout;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentDownload_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentUpload;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentUpload_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebMyLocation;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebNavigation_RT;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebNetworkType;
import com.ixrarel.protocol.mobile.pub.JMPPubLocation_Info;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import app.data.GlobalConfig;
import control.EBEventBus;
import network.NetworkInfo2;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mgtjshandler.WebJSRequest;

/**
 * 有关公司内部功能的HTML5展现
 */
public class Channel extends BaseActivity implements View.OnClickListener, WebJsBridge.ResponseSender {
    /**
     * Single-Uri callback from the older openFileChooser variants; it waits here until
     * onActivityResult answers request code 1 or a cancel, and it is cleared after each answer so
     * it is invoked at most once.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Bridge built in onCreate with this activity and the handler; set to null in onDestroy, and
     * the handler returns early once destroyed, so its calls into the bridge stop there.
     */
    WebJsBridge presenter;
    /**
     * Upload progress overlay; it also stores the pending page upload request (set in handler case
     * 16399), whose moduleid, reqid and resource_type are reused when a netdisk file comes back
     * with request code 101.
     */
    EventWebUploadCoverLayout uploadCoverLayout;
    /**
     * Uri-array callback from onShowFileChooser, answered and cleared in onActivityResult when
     * chooserType is 1 or on cancel.
     */
    ValueCallback<Uri[]> uploadCallbackArray;
    private ViewGroup webRootLayout = null;
    /**
     * Nulled in onDestroy after it is removed and destroyed; loadUrl checks for null and
     * sendResponse checks the destroyed flag before touching it.
     */
    public WebView webView = null;
    public WebSettings webSettings = null;
    /**
     * 60x60 loading popup, shown by getPhotoListFragment and dismissed by getContainerId2.
     */
    private PopupWindow progressPopup = null;
    /* 界面元素 */
    // webview标题
    private JVIEWTextView titleText = null;
    // 返回按钮
    private Button returnButton = null;
    // 关闭按钮
    private TextView closeButton = null;
    // webview回退按钮
    public ImageView backImage = null;
    // webview前进按钮
    public ImageView forwardImage = null;
    // webview刷新按钮
    public ImageView refreshImage = null;
    // 标题上的进度条
    private JUIBaseProgressBar progressBar = null;
    // 页面回退动画
    private ImageView animUpImage = null;
    // 页面前进动画
    private ImageView animDownImage = null;
    //下载文件提示对话框
    private ConfirmDialog downloadDialog2 = null;
    //下载文件的URL
    private String downloadUrl = null;
    //出错提示对话框
    private ConfirmDialog tokenErrorDialog = null;


    /**
     * 控制是否正在页面间回退中 true -> 正在回退，false -> 不是正在回退
     */
    AtomicBoolean goingBack = new AtomicBoolean(false);

    /**
     * true -> 待加载的页面是起始页
     */
    boolean firstPage = true;
    /**
     * Read from the "JID" extra; it is used only in onDestroy to derive the uid and cid of the
     * close event, and a null or empty value skips that event.
     */
    private String jid = null;
    /**
     * Read from the "MODULEID" extra with default 0; it builds the WebView config key, for example
     * 42 gives "42_", and it is passed to markModuleClosed and sent as event_param1 of the close
     * event.
     */
    private long moduleId = 0;

    /**
     * Page-level callbacks for the WebView; the same instance is handed to both the
     * JinDownloadListener and the JinWebViewClient installed in getContainer.
     */
    private class ChannelWebViewClient extends JinWebViewClientBase {

        /**
         * Set only when shouldOverrideUrlLoading loads a same-host link itself, then read and
         * cleared by onPageStarted, so only a navigation started that way plays the forward slide.
         */
        private boolean pendingRedirect = false;

        @Override
        public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // The URL is kept on the activity because the dialog's OK listener is created once and
            // reads downloadUrl when clicked, not when built.
            Channel.this.downloadUrl = url;
            showDownloadDialog();
            // showDownloadDialog only builds the dialog on first use, so showing it has to happen
            // here on every download.
            UiConfig.dialogFactory.showDialog(downloadDialog2);
            return true;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // a link off the channel's own host opens outside this view, which answers the page's bridge calls
            String host = Uri.parse(url).getHost();
            if (AnalyticsHelper.currentChannel == null || host == null
                    || !host.equalsIgnoreCase(Uri.parse(String.valueOf(AnalyticsHelper.currentChannel.url)).getHost())) {
                // startActivity throws when no app can handle the URI; the error is only logged,
                // and the link is still consumed so the WebView does not load it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return true;
            }
            // Marks this load as a link followed by the user so that the onPageStarted it triggers
            // plays the forward animation.
            pendingRedirect = true;
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Runs once the page is done: it hides the title progress bar, updates the
            // back/forward icons from the history, and dismisses the loading popup while
            // re-enabling the navigation buttons.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            hideEmptyView();

            // 隐藏PopupWindow
            getContainerId2();

            // Back mode ends only here, so goingBack stays true for the whole load that
            // goBackOrExit started.
            if (goingBack.get()) {
                goingBack.set(false);
            }
        }

        @Override
        public void onPageStarted(WebView s, String s1, Bitmap bitmap) {
            // Chooses the animation: a back navigation slides backwards; the first load of the
            // activity only clears firstPage; a same-host link from shouldOverrideUrlLoading
            // slides forwards; reloads, goForward and URLs loaded through the handler play
            // nothing.
            if (!goingBack.get()) {
                if (firstPage) {
                    firstPage = false;
                } else if (pendingRedirect) {
                    playForwardAnimation(s);
                }
            }
            else {
                playBackAnimation(s);
            }
            // Cleared on every start so that a later load not triggered by a link does not reuse
            // the flag.
            pendingRedirect = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created as the activity is constructed, so it exists before getContainer hands it to the
     * download listener and the web view client.
     */
    private ChannelWebViewClient webViewClient = new ChannelWebViewClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memo_layout);

        // Both counters start at zero for each channel opened; authRetryCount is the one compared
        // against 10 in handler message -1.
        AppState.authRetryCount = 0;
        AppState.loadRetryCount = 0;

        // The bridge is created before the views exist; its handler is the one declared below, so
        // requests from the page come back as Handler messages.
        presenter = new WebJsBridge(this, handler);
        // The bridge's observer is kept so onDestroy can pass it to removeObserver.
        observer = presenter.getBridgeHandler();

        // getContainer must run before hideRevokeProgress, which sets listeners on the buttons and
        // the upload cover that getContainer finds.
        getContainer();
        hideRevokeProgress();

        // Posted before the onItemClick2 check, so the login check and channel load 400 ms later
        // are scheduled even when onCreate returns early.
        handler.sendEmptyMessageDelayed(-1, 400);

        // When onItemClick2 returns false, the intent extras, the WebView config and the cookie
        // setup below are skipped.
        if (!onItemClick2(observer)) {
            return;
        }
        Intent intent = getIntent();
        jid = intent.getStringExtra("JID");
        moduleId = intent.getLongExtra("MODULEID", 0);
        String identify = moduleId + "_";
        ((JinWebview) webView).loadConfig(identify);

        // Cookies are enabled for the whole process; third-party cookies are enabled per WebView
        // only from API 21, the first level that has setAcceptThirdPartyCookies.
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Latest bitmap from captureView, the old page that slides out during a page change.
     */
    private Bitmap snapshot = null;

    /**
     * -1 means not yet computed; captureView fills it once and reuses the value.
     */
    private int titleHeight = -1;

    /**
     * Finds the views and wires the WebView: a JavaScript object named
     * IxrarelWebJavaScriptInterface, the download listener and web view client around
     * webViewClient, and the chrome client used for file choosers and progress.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public void getContainer() {
        webRootLayout = (ViewGroup) findViewById(R.id.webrootlayout);

        webView = (WebView) findViewById(R.id.memo_webview_content);
        webSettings = webView.getSettings();
        webView.addJavascriptInterface(new IxrarelWebJavaScriptInterface(this, null), "IxrarelWebJavaScriptInterface");

        webView.setDownloadListener(new JinDownloadListener(webViewClient, getBaseContext()));
        webView.setWebViewClient(new JinWebViewClient(webViewClient, getBaseContext()));
        WebChromeClient wcc = new JinWebChromeClient();
        webView.setWebChromeClient(wcc);

        View loadingLayout = getLayoutInflater().inflate(com.ui.worklog.R.layout.progressbar_layout, null);
        // The popup is built here but only shown when handler messages -1, 16385 or 1 call
        // getPhotoListFragment.
        progressPopup = new PopupWindow(loadingLayout, 60, 60);

        // webview标题
        titleText = (JVIEWTextView) findViewById(R.id.title_textview_name);
        // Initial title comes from the current channel; handler message 16392 can replace it with
        // a title from the page.
        titleText.setText(CommonUtils.getChannelDisplayName(AnalyticsHelper.currentChannel));
        // 返回按钮
        returnButton = (Button) findViewById(R.id.title_button_return);
        returnButton.setVisibility(View.GONE);
        // 关闭按钮
        closeButton = (TextView) findViewById(R.id.title_button_close);
        closeButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the operation button's space in the title bar, whereas the return button
        // above is GONE and takes none.
        findViewById(R.id.title_button_oper).setVisibility(View.INVISIBLE);
        // 去掉底部多余的栏
        ((RelativeLayout) findViewById(R.id.memo_rl_bom)).setVisibility(View.GONE);

        backImage = (ImageView) findViewById(R.id.memo_imageview_back);
        forwardImage = (ImageView) findViewById(R.id.memo_imageview_forward);
        refreshImage = (ImageView) findViewById(R.id.memo_imageview_refresh);
        progressBar = (JUIBaseProgressBar) findViewById(R.id.memo_pb);
        // Matches the 0 to 100 range that onProgressChanged passes in.
        progressBar.setMax(100);

        uploadCoverLayout = (EventWebUploadCoverLayout) findViewById(R.id.upload_web_rl);
        animUpImage = (ImageView) findViewById(R.id.memo_webview_animo_up_imageView);
        animDownImage = (ImageView) findViewById(R.id.memo_webview_animo_down_imageView);

        // The netdisk event bus is a shared static created on first need; this layout registers on
        // it here and unregisters in onDestroy.
        if (NetdiskEventPoster.eventBus == null) {
            NetdiskEventPoster.eventBus = EBEventBus.createEventBus(true);
        }

        uploadCoverLayout.registerBus(NetdiskEventPoster.eventBus);
    }

    /**
     * Takes a snapshot of the WebView at page start (still showing the old page), shows it in
     * animDownImage sliding out while the WebView slides in, both over 500 ms; if no snapshot can
     * be taken, nothing is animated.
     */
    private void playForwardAnimation(WebView s) {
        snapshot = captureView(s);
        if (snapshot != null) {
            // WebView页面移入动画
            Animation a = AnimationUtils.loadAnimation(this, com.prilaria.R.anim.translate_in);
            a.setFillAfter(true);
            a.setDuration(500);
            a.setDetachWallpaper(true);

            s.setAnimation(a);

            // 快照页面移出动画
            Animation oldPage = AnimationUtils.loadAnimation(this, com.prilaria.R.anim.translate_out);
            oldPage.setFillAfter(true);
            oldPage.setDuration(500);
            oldPage.setDetachWallpaper(true);

            // The snapshot is made visible and filled before the animations start, so the old page
            // stays on screen from the first frame.
            animDownImage.setVisibility(View.VISIBLE);
            animDownImage.setImageBitmap(snapshot);

            animDownImage.setAnimation(oldPage);
            // 快照页面的动画效果结束后，隐藏快照
            oldPage.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animDownImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the snapshot when its slide ends so it no longer covers the WebView.
                    animDownImage.setVisibility(View.GONE);
                }
            });

            // Both animations are started together so the old and new pages move in step.
            a.startNow();
            oldPage.startNow();
        }
    }

    /**
     * Mirror of playForwardAnimation for backward moves: it uses the back-in and back-out
     * animations and the animUpImage view for the snapshot.
     */
    private void playBackAnimation(WebView s) {
        snapshot = captureView(s);
        if (snapshot != null) {
            // WebView页面移入动画
            Animation a = AnimationUtils.loadAnimation(this, com.prilaria.R.anim.translate_back_in);
            a.setFillAfter(true);
            a.setDuration(500);
            a.setDetachWallpaper(true);

            s.setAnimation(a);

            // 快照页面移出动画
            Animation oldPage = AnimationUtils.loadAnimation(this, com.prilaria.R.anim.translate_back_out);
            oldPage.setFillAfter(true);
            oldPage.setDuration(500);
            oldPage.setDetachWallpaper(true);

            animUpImage.setVisibility(View.VISIBLE);
            animUpImage.setImageBitmap(snapshot);

            animUpImage.setAnimation(oldPage);
            // 快照页面的动画效果结束后，隐藏快照
            oldPage.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animUpImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animUpImage.setVisibility(View.GONE);
                }
            });

            a.startNow();
            oldPage.startNow();
        }
    }

    /**
     * goingBack is set before goBack so that the onPageStarted for the previous page sees it and
     * plays the back slide; with no history the channel is closed.
     */
    private void goBackOrExit(WebView w) {
        if (w.canGoBack()) {
            goingBack.set(true);
            w.goBack();
        } else {
            refreshMessageList();
        }
    }

    /**
     * Measures the view to exactly screenWidth by screenHeight minus titleHeight, lays it out at
     * the origin and returns its drawing cache. For example, if the title dimension is 96 px and
     * dpToPx(26.0F) gives 52, titleHeight is 148, and on a 1920 px screen the snapshot is 1772 px
     * tall. getDrawingCache can return null, which both animation methods check for.
     */
    private Bitmap captureView(View v) {
        if (titleHeight == -1) {
            titleHeight = getResources().getDimensionPixelOffset(R.dimen.ixrarel_titleheigth) + DensityUtil.dpToPx(26.0F);
        }

        v.setDrawingCacheEnabled(true);
        v.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight - titleHeight, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();

        return v.getDrawingCache();
    }

    /**
     * Refreshes the session before returning the netdisk manager, so every upload start or stop
     * issued through it goes out after a session refresh.
     */
    private NetDiskManager getEventBus() {

        AnalyticsHelper.refreshSession();
        return NetDiskManager.getExistingInstance();
    }

    /**
     * Routes each activity result by request code: 1 answers the WebView file chooser, 101, 102
     * and 104 start uploads, and 105 asks for camera permission again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel answers whichever WebView callback is pending with null and clears it; a file
        // input whose callback is never invoked cannot open a chooser again.
        if (resultCode == RESULT_CANCELED) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        } else if (requestCode == 1) {
            // chooserType was set by the chrome client that opened the chooser, and it picks which
            // of the two callbacks gets the answer.
            if (chooserType == 0) {
                if (uploadCallback != null) {
                    if (intent != null) {
                        Uri result = null;
                        // With RESULT_OK the picked Uri is passed on; any other result code that
                        // is not a cancel sends null.
                        if (intent == null || resultCode != RESULT_OK) {
                            result = null;
                        } else {
                            result = intent.getData();
                        }
                        uploadCallback.onReceiveValue(result);
                        uploadCallback = null;
                    } else {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                }
            } else if (chooserType == 1 && uploadCallbackArray != null) {
                if (intent != null) {
                    // parseResult turns the result code and intent into the Uri array the newer
                    // file chooser callback expects.
                    Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    Log.d("JBaseActivity", "Receive file chooser URL: " + results);
                    uploadCallbackArray.onReceiveValue(results);
                } else {
                    uploadCallbackArray.onReceiveValue(null);
                }
                uploadCallbackArray = null;
            }
        } else if (requestCode == 101) {
            // A netdisk file chosen for the page: its id, name and size are sent through the
            // bridge along with moduleid, reqid and resource_type from the request stored on the
            // cover layout. resumeOnStart is cleared so the next onStart skips page tracking.
            if (checkCanOperate()) {
                resumeOnStart = false;
                if (intent != null) {
                    if (intent != null) {
                        Serializable s = intent.getSerializableExtra("PathChoiceResultWhat");
                        if (s != null) {
                            NetdiskFile file = (NetdiskFile) s;
                            presenter.uploadAttachment(uploadCoverLayout.getJMPMWebAttachmentUpload_RT().moduleid,
                                    uploadCoverLayout.getJMPMWebAttachmentUpload_RT().reqid,
                                    uploadCoverLayout.getJMPMWebAttachmentUpload_RT().resource_type, file.fileId, "", "",
                                    file.fileName, file.fileSize);
                        }
                    }
                }
            }

        } else if (requestCode == 102) {

            // A picked local file: the path is taken from the returned intent and uploaded with a
            // fresh task id.
            if (checkCanOperate()) {
                resumeOnStart = false;
                if (intent != null) {
                    uploadFile(TrackingInvoker.getPathFromIntent(intent));
                }

            }
        } else if (requestCode == 104) {
            // Here the path to upload is read from TrackingInvoker.pendingPath rather than from
            // the returned intent.
            if (checkCanOperate()) {
                resumeOnStart = false;
                if (TrackingInvoker.pendingPath != null) {
                    uploadFile(TrackingInvoker.pendingPath);
                }

            }
        } else if (requestCode == 105) {
            // Only result code 100 asks for camera permission again, using request code 4, the
            // same code handler case 16399 uses for resource type 4.
            if (resultCode == 100) {
                resumeOnStart = false;
                CameraPermissionHelper.requestCameraPermission(this, 4);
            }
        }
    }

    /**
     * Forwards every permission result to CameraPermissionHelper after the base class sees it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Shows the upload cover and gives it a new task id and the file path, so the retry button can
     * restart the same task later. The first start passes an empty fsid, while a retry passes the
     * fsid stored on the layout.
     */
    private void uploadFile(String path) {

        uploadCoverLayout.show();
        String taskId = StringUtils.generateTaskId();
        uploadCoverLayout.setTaskId(taskId);
        uploadCoverLayout.setFilePathName(path);
        getEventBus().startUpload("", taskId, path);
    }

    /**
     * Builds the download dialog once and reuses it. Cancel clears downloadUrl; OK opens the URL
     * in another app and dismisses the dialog only when that succeeds, otherwise a toast is shown
     * and the dialog stays open.
     */
    private void showDownloadDialog() {
        if (downloadDialog2 == null) {
            downloadDialog2 = UiConfig.dialogFactory
                    .createConfirmDialog(this, com.prilaria.R.string.JS_APP_NAME, R.string.IDS_WEB_00129);
            downloadDialog2.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiConfig.dialogFactory.dismissDialog(downloadDialog2);
                    downloadUrl = null;
                }
            });
            downloadDialog2.setOkText(R.string.IDS_WEB_00127);
            downloadDialog2.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse(downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        UiConfig.dialogFactory.dismissDialog(downloadDialog2);
                    } catch (Exception e) {
                        Toast.makeText(Channel.this, R.string.IDS_WEB_00128, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Built once with no cancel button and not cancelable, so OK is the only way out, and OK
     * closes the channel. Callers set the message after calling this and then show the dialog.
     */
    private void showTokenErrorDialog() {
        if (tokenErrorDialog == null) {
            tokenErrorDialog = UiConfig.dialogFactory
                    .createConfirmDialog(this, com.prilaria.R.string.JS_APP_NAME, R.string.IDS_OTHER_00146);
            tokenErrorDialog.setCancelVisible(false);
            tokenErrorDialog.setCancelable(false);

            tokenErrorDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiConfig.dialogFactory.dismissDialog(tokenErrorDialog);
                    refreshMessageList();
                }
            });
        }
    }

    /**
     * Ignores a null or empty URL and any call after onDestroy has nulled the WebView.
     */
    private void loadUrl(String url) {

        Logger.debug("ChannalUrl : " + url);

        if (url != null && !"".equals(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Sets this activity as the click handler for the five title and navigation controls and wires
     * the upload cover; getContainer must have run first, because every view used here is found
     * there.
     */
    public void hideRevokeProgress() {
        returnButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        forwardImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // When an upload completes, the result is packed into a JMPMWebAttachmentUpload and sent
        // to the page as UploadAttachmentResponse with code 0.
        uploadCoverLayout.setIUploadSucessCallBack(new EventWebUploadCoverLayout.UploadSuccessCallback() {
            @Override
            public void onUploadSuccess(int moduleid, int reqid, int resource_type, String mgt_fileid, String fsid,
                    String token, String file_name, long file_size) {
                JMPMWebAttachmentUpload upload = new JMPMWebAttachmentUpload();
                upload.moduleid = moduleid;
                upload.reqid = reqid;
                upload.resource_type = resource_type;
                upload.mgt_fileid = mgt_fileid;
                upload.fsid = fsid;
                upload.token = token;
                upload.file_name = file_name;
                upload.file_size = file_size;

                sendResponse("ixrarel.mobile.mgt.webjs.attachment", 0, upload, "UploadAttachmentResponse");
            }

        });

        uploadCoverLayout.getUploadProcessView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button type tells the state: STOP means an upload is running, so it is
                // stopped and the cover shown; PLAY means stopped, so it restarts with the stored
                // fsid, task id and path.
                if (uploadCoverLayout.getUploadProcessView().getBtnType() == NetProcessView.TYPE_STOP) { // 上传中
                    getEventBus().stopUpload(uploadCoverLayout.getTaskId());
                    uploadCoverLayout.showCover();
                } else if (uploadCoverLayout.getUploadProcessView().getBtnType() == NetProcessView.TYPE_PLAY) { // 重传
                    getEventBus().startUpload(uploadCoverLayout.getFsid(), uploadCoverLayout.getTaskId(),
                            uploadCoverLayout.getFilePathName());
                    uploadCoverLayout.hideCover();
                }
            }
        });

        // Deleting stops the running task before dismissing the cover.
        uploadCoverLayout.getDeleteView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getEventBus().stopUpload(uploadCoverLayout.getTaskId());
                uploadCoverLayout.dismiss();
            }

        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cleans up the channel: bridge observer, location objects, bus registration, WebView, views,
     * dialogs and pending handler messages, then records the close event when a jid was given.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeObserver(observer);
        if (locationCallback != null) {
            locationCallback.destroy();
        }

        if (locationListener != null) {
            locationListener = null;
        }

        if (NetdiskEventPoster.eventBus != null && uploadCoverLayout != null) {
            uploadCoverLayout.unregisterBus(NetdiskEventPoster.eventBus);
        }

        if (webView != null) {
            // The WebView is removed from its parent before destroy, the order the WebView
            // documentation asks for.
            webRootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        webSettings = null;
        // Clears the shared current channel, so code that reads it after this point sees null.
        AnalyticsHelper.currentChannel = null;
        progressPopup = null;

        AppState.webPageClosed = true;

        BitmapHelper.recycleView(returnButton);
        returnButton = null;
        BitmapHelper.recycleView(backImage);
        backImage = null;
        BitmapHelper.recycleView(forwardImage);
        forwardImage = null;
        BitmapHelper.recycleView(refreshImage);
        refreshImage = null;

        if (null != titleText) {
            titleText.release();
            titleText = null;
        }

        progressBar = null;

        if (downloadDialog2 != null) {
            downloadDialog2.dismiss();
            downloadDialog2 = null;
        }

        if (tokenErrorDialog != null) {
            tokenErrorDialog.dismiss();
            tokenErrorDialog = null;
        }

        presenter = null;
        // Removes every pending message, including a delayed -1 load that has not run yet.
        handler.removeCallbacksAndMessages(null);

        PhotoChoiceManager.getInstance().clearListener();

        // 关闭事件统计
        if (!TextUtils.isEmpty(jid)) {
            // The close event carries the account id from the session, uid and cid derived from
            // jid, a timestamp, the fixed tags channel/close/app/click, and moduleId as
            // event_param1.
            EventParams params =
                    new EventParams().put("aid", String.valueOf(ApiSession.getInstance().getAccountId()))
                            .put("uid", CommonUtils.getAccountUserId(jid)).put("cid", CommonUtils.getAccountDomain(jid))
                            .put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "channel")
                    .put("event_id", "close").put("event_entrance", "app").put("action_tag", "click")
                            .put("event_param1", Long.valueOf(moduleId)).put("event_param2", null).put("event_param3", null)
                            .put("event_param_other", null);
            StatAgent.recordEvent((byte) 7, params);
        }
    }

    /**
     * While the upload cover is shown, keys do not reach the superclass and false is returned, so
     * Back does nothing. Otherwise Back first closes a visible loading popup; if none is visible,
     * it closes the whole channel rather than going back in WebView history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (uploadCoverLayout == null || !uploadCoverLayout.isCoverShown()) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != progressPopup && progressPopup.isShowing()) {
                    getContainerId2();
                    return true;
                }
                refreshMessageList();
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Closes the channel: marks the module closed, posts 2 with the tag "BUNISESS_TYPE" on the
     * netdisk bus when the bus exists, and finishes without a transition animation.
     */
    public void refreshMessageList() {
        AnalyticsHelper.markModuleClosed(moduleId);

        // 通知网盘模块频道已关闭
        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.post(Integer.valueOf(2), "BUNISESS_TYPE");
        }
        finish();
        ActivityTransitions.noAnimation(this);
    }

    @Override
    public void onBeforeLayout() {
    }

    public BaseActivity self() {
        return this;
    }

    /**
     * Return and back both go back in history or close; refresh posts message -1, which runs the
     * login check and loads the full channel URL again instead of calling webView.reload().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_button_return: {
                goBackOrExit(webView);
            }
            break;
            // 返回
            case R.id.memo_imageview_back: {
                goBackOrExit(webView);
            }
            break;
            // 前进
            case R.id.memo_imageview_forward: {
                webView.goForward();
            }
            break;
            // 刷新
            case R.id.memo_imageview_refresh: {
                handler.sendEmptyMessage(-1);
            }
            break;
            // 关闭
            case R.id.title_button_close: {
                refreshMessageList();
            }
            break;

        }
    }

    /**
     * Blocks attachment actions and shows a message when ConnectionState.pendingOp is 2 or
     * AppState.loginState is 4 or 5; every upload and download path checks it first.
     */
    private boolean checkCanOperate() {
        if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
            showMessage(R.string.IDS_OTHER_00147);
            return false;
        }
        return true;
    }

    /**
     * A false resumeOnStart, set by the activity-result paths, skips page tracking for one
     * onStart; the flag is then set back to true.
     */
    @Override
    public void onStart() {
        if (resumeOnStart) {
            getActivityHelper().trackPage(Channel.class);
        }
        resumeOnStart = true;
        super.onStart();
    }

    /**
     * Leaving the screen ends a visible upload: the cover is dismissed and the task stopped, and
     * the loading popup is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (uploadCoverLayout != null && uploadCoverLayout.isShown()) {
            uploadCoverLayout.dismiss();
            getEventBus().stopUpload(uploadCoverLayout.getTaskId());
        }
        getContainerId2();
    }


    /**
     * Despite its name, this only switches the back and forward icons between focused and normal
     * images, depending on whether the WebView can move that way.
     */
    public void hideEmptyView() {
        if (webView != null) {
            if (webView.canGoBack()) {
                backImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.before_focu));
            } else {
                backImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.before_nor));
            }
            if (webView.canGoForward()) {
                forwardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.after_fouc));
            } else {
                forwardImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.after_nor));
            }
        }
    }


    /**
     * Hides the loading popup and makes the back, forward and refresh buttons clickable again; it
     * does nothing after destroy, when those views have been nulled.
     */
    public void getContainerId2() {
        if (!destroyed) {
            UiConfig.dialogFactory.dismissPopup(progressPopup);
            backImage.setClickable(true);
            forwardImage.setClickable(true);
            refreshImage.setClickable(true);
        }
    }

    /**
     * Shows the loading popup and blocks the three navigation buttons until getContainerId2 runs,
     * which onPageFinished and most handler cases do.
     */
    public void getPhotoListFragment() {
        if (UiConfig.dialogFactory != null && progressPopup != null) {
            UiConfig.dialogFactory.setPopupShown(progressPopup, false, progressPopup.getContentView());
            backImage.setClickable(false);
            forwardImage.setClickable(false);
            refreshImage.setClickable(false);
        }
    }

    /**
     * Every chooser entry point opens an ACTION_GET_CONTENT chooser for any type with request code
     * 1; acceptType, capture and fileChooserParams are not used, so the page's type filter has no
     * effect.
     */
    private class JinWebChromeClient extends JinWebChromeClientBase {

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
            // Marks that the single-Uri callback is the one onActivityResult must answer.
            chooserType = 0;
            Channel.this.uploadCallback = uploadCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Channel.this.startActivityForResult(
                    Intent.createChooser(i, getResources().getString(R.string.IDS_CHANNEL_00003)),
                    1);
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadCallback) {
            chooserType = 0;
            Channel.this.uploadCallback = uploadCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Channel.this.startActivityForResult(
                    Intent.createChooser(i, getResources().getString(R.string.IDS_CHANNEL_00003)),
                    1);
        }

        @Override
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
            chooserType = 0;
            Channel.this.uploadCallback = uploadCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Channel.this.startActivityForResult(
                    Intent.createChooser(i, getResources().getString(R.string.IDS_CHANNEL_00003)),
                    1);
        }

        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Marks the Uri-array callback; returning true tells the WebView that this callback
            // will be invoked, which onActivityResult does on both success and cancel.
            chooserType = 1;
            Channel.this.uploadCallbackArray = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Channel.this.startActivityForResult(
                    Intent.createChooser(i, getResources().getString(R.string.IDS_CHANNEL_00003)),
                    1);
            return true;
        }

        /**
         * Mirrors the page's 0 to 100 load progress onto the title bar progress bar, whose max is
         * set to 100 in getContainer.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 页面跳转进度改变的反馈
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }

    }

    /**
     * Messages come from this activity and from the WebJsBridge, which was given this handler in
     * onCreate; they run on the thread that created the activity, so the views can be touched
     * here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // 处理消息
            super.handleMessage(msg);

            // After destroy the views, presenter and WebView are gone, so every message is
            // dropped.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
            // 校验登录状态后加载频道页面
            case -1:
            // pandingMsg defaults to 10 and is replaced by msg.obj parsed as an int, so obj "3"
            // gives 3; it is what startMgtActivity receives.
            case 16385: {
                int pandingMsg = 10;
                // The loading popup is shown only while the app is in the foreground.
                if (isForegroundApp) {
                    getPhotoListFragment();
                }
                if (msg.obj != null) {
                    pandingMsg = Integer.parseInt(msg.obj.toString());
                }

                // The authentication path runs when arg1 is nonzero, there is no account or login
                // info, or the connection is down; otherwise the channel URL is loaded directly.
                if (msg.arg1 != 0 || GlobalConfig.account == null
                        || GlobalConfig.account.loginInfo == null || !Connector.connected) {
                    // Once authRetryCount is over 10, the page gets validToken with code 10002,
                    // the error dialog appears, and loginInfo is cleared so later checks take this
                    // path again instead of loading.
                    if (AppState.authRetryCount > 10) {
                        sendResponse("ixrarel.mobile.mgt.webjs.pub", 10002, null, "validToken");
                        showTokenErrorDialog();
                        tokenErrorDialog.setMessage(R.string.IDS_OTHER_00175);
                        UiConfig.dialogFactory.showDialog(tokenErrorDialog);
                        if (GlobalConfig.account != null) {
                            GlobalConfig.account.loginInfo = null;
                        }
                    } else {
                        presenter.startMgtActivity(pandingMsg);
                    }
                }
                else {
                    // The loaded URL is the channel URL joined with its auth value by
                    // CommonUtils.joinKeyValue.
                    if (GlobalConfig.account.loginInfo != null && null != AnalyticsHelper.currentChannel) {
                        String url = CommonUtils.joinKeyValue(AnalyticsHelper.currentChannel.url,
                                AnalyticsHelper.currentChannel.auth);
                        getContainerId2();
                        loadUrl(url);
                    }
                }
            }
                break;
            // Loads the channel URL without checking login, skipping it when joinKeyValue yields
            // an empty string.
            case 0: {
                getContainerId2();
                if (null != AnalyticsHelper.currentChannel) {
                    String url = CommonUtils.joinKeyValue(AnalyticsHelper.currentChannel.url,
                            AnalyticsHelper.currentChannel.auth);
                    if (!TextUtils.isEmpty(url)) {
                        loadUrl(url);
                    }
                }
            }
                break;
            // 显示加载进度
            case 1:
                getPhotoListFragment();
                break;
            // 隐藏加载进度
            case 2:
                getContainerId2();
                break;
            // Server error whose code arrives as an Integer in msg.obj; the popup is hidden first.
            case 6: {
                getContainerId2();
                if (msg.obj != null) {
                    Integer info = (Integer) msg.obj;
                    handleServerError(info.intValue());
                }
            }
                break;
            // Loads a URL given by the page; through loadUrl, a null or empty value is ignored.
            case 5: {
                if (msg.obj != null) {
                    String url = (String) msg.obj;
                    loadUrl(url);
                }
            }
            break;
            case 3: {
                showTokenErrorDialog();
                tokenErrorDialog.setMessage(R.string.IDS_OTHER_00146);
                UiConfig.dialogFactory.showDialog(tokenErrorDialog);
            }
            break;
            // msg.obj must be a LocationRequest; requestLocation fills in the interval, listener
            // and module id.
            case 4: {
                LocationRequest request = (LocationRequest) msg.obj;
                requestLocation(request);
            }
            break;
            // A zero arg1 and arg2 while GlobalConfig.loginState is 3 is ignored; any other
            // combination is passed to handleServerError with arg1.
            case 4098: {
                if (msg.arg1 == 0 && msg.arg2 == 0 && GlobalConfig.loginState == 3) {
                    break;
                }
                handleServerError(msg.arg1);
            }
            break;
            case 16395: {
                sendNetworkType();
            }
            break;
            // The page asks for an attachment to upload. resource_type picks the source:
            // openImage, openFile, openPhotoChoice, or the camera permission request with code 4.
            // The request is stored on the cover layout so that completion can echo its moduleid
            // and reqid; nothing happens when checkCanOperate fails.
            case 16399: {
                if (msg.obj != null) {

                    JMPMWebAttachmentUpload_RT bean = (JMPMWebAttachmentUpload_RT) msg.obj;
                    // The module name comes from the channel list in the user's language, or ""
                    // when the module is not found.
                    TrackingInvoker.setModuleName(getModuleName((long) bean.moduleid));
                    if (checkCanOperate()) {
                        switch (bean.resource_type) {
                        case 1:

                            TrackingInvoker.openImage(Channel.this, 1);

                            break;
                        case 2:

                            TrackingInvoker.openFile(Channel.this, 2);

                            break;
                        case 3:
                            TrackingInvoker.openPhotoChoice(Channel.this, 3, true,
                                    new PhotoProcessor() {

                                        // No background work is done on the chosen photos;
                                        // onProcessed gets the list directly.
                                        @Override
                                        public Object process(List<PhotoItem> items) {
                                            return null;
                                        }

                                        @Override
                                        public void onProcessed(List<PhotoItem> result, Object param) {
                                            // The operation check is repeated because state can
                                            // change while the picker is open; only the first
                                            // chosen photo is uploaded.
                                            if (checkCanOperate() && result != null && result.size() > 0) {
                                                uploadFile(result.get(0).getPath());
                                            }
                                        }
                                    });
                            break;
                        case 4:
                            CameraPermissionHelper.requestCameraPermission(Channel.this, 4);
                            break;
                        default:
                            break;
                        }
                        if (uploadCoverLayout != null) {
                            uploadCoverLayout.setJMPMWebAttachmentUpload_RT(bean);
                        }
                    }
                }
            }
            break;
            // A page download request: a netdisk task is added with a fresh id and the file's id
            // and name, then the bridge is told and a message shown. Without a netdisk manager
            // nothing is done and the page gets no reply.
            case 16400: {
                if (checkCanOperate() && msg.obj != null) {

                    JMPMWebAttachmentDownload_RT bean = (JMPMWebAttachmentDownload_RT) msg.obj;
                    if (NetDiskManager.getExistingInstance() != null) {

                        try {
                            NetDiskManager
                                    .getExistingInstance().addTask(StringUtils.generateTaskId(), 0, "0",
                                            0, bean.mgt_fileid, bean.file_name);
                        } catch (FileNotFoundException e) {
                            // A FileNotFoundException from addTask is only printed; the bridge is
                            // still told about the download afterwards.
                            e.printStackTrace();
                        }

                        presenter.downloadAttachment(bean);

                        showMessage(R.string.IDS_WEB_00060);
                    }
                }

            }
            break;
            // Only "forward", "backward" and "refresh" are acted on. goingBack and pendingRedirect
            // are not set here, so these moves play no slide animation.
            case 16394: {
                JMPMWebNavigation_RT bean = (JMPMWebNavigation_RT) msg.obj;
                if (bean != null && bean.navigation_type != null) {
                    if (bean.navigation_type.equals("forward")) {

                        webView.goForward();
                    } else if (bean.navigation_type.equals("backward")) {
                        webView.goBack();
                    } else if (bean.navigation_type.equals("refresh")) {
                        webView.reload();
                    }
                }
            }
            break;
            // Lets the page replace the title text; a null title is ignored.
            case 16392: {
                String str = (String) msg.obj;
                if (str != null) {
                    titleText.setText(str);
                }
            }
            break;
            default:
                break;
            }
        }
    };

    /**
     * Linear search of AppState.channels by module id; language 2 returns nameTw and any other
     * returns nameCn; a null list or no match gives "".
     */
    private String getModuleName(long moduleId) {

        if (AppState.channels == null) {
            return "";
        }

        for (JMOChannel each : AppState.channels) {
            if (moduleId == each.moduleID) {
                switch (UserSettings.get().getLanguage()) {
                case 2:
                    return each.nameTw;
                default:
                    return each.nameCn;
                }
            }
        }
        return "";
    }

    /**
     * networkType 2 sends status 10001 with no type; 1 sends "wifi" and 0 sends "mobile" with
     * status 0; any other value sends status 0 with a null type.
     */
    private void sendNetworkType() {
        int status = 0;
        String type = null;
        if (NetworkInfo2.networkType == 2) {
            status = 10001;
        } else if (NetworkInfo2.networkType == 1) {
            type = "wifi";
        } else if (NetworkInfo2.networkType == 0) {
            type = "mobile";
        }
        JMPMWebNetworkType webType = new JMPMWebNetworkType();
        webType.moduleid = AnalyticsHelper.currentChannel.moduleID;
        webType.network_type = type;
        sendResponse("ixrarel.mobile.mgt.webjs.pub", status, webType, "NetworkTypeResponse");
    }

    /**
     * Created on the first location request and reused for later ones; onDestroy only drops the
     * reference.
     */
    LocationListenerAdapter2 locationListener = null;
    /**
     * Replaced by a new LocationManager on each requestLocation call; onDestroy destroys the one
     * that is current at that time.
     */
    LocationManager locationCallback = null;

    /**
     * Every reply to the page goes through here: the scene id, code, data object and JavaScript
     * method name are handed to WebJSRequest.loadJSUrlBase64 along with the WebView. Replies after
     * destroy are dropped.
     */
    @Override
    public void sendResponse(String sceneId, int opCode, Object data, String method) {

        if (!destroyed) {
            WebJSRequest.loadJSUrlBase64(sceneId, opCode, data, method, webView);
        }
    }

    /**
     * Builds the shared listener once, registers it with the map group for the current channel,
     * and queues the request with a 3600-second interval and the channel's module id. With no
     * current channel, the request is dropped and the page gets no answer.
     */
    private void requestLocation(LocationRequest data) {
        if (locationListener == null) {
            locationListener = new LocationListenerAdapter2() {

                @Override
                public void onLocationResult(AMapLocation location, LocationRequest request, int resultCode) {
                    super.onLocationResult(location, request, resultCode);
                    if (request != null) {
                        JMPMWebMyLocation node = new JMPMWebMyLocation();
                        // moduleId and requestId are stored as strings and parsed here; the module
                        // id was set from the current channel in requestLocation.
                        node.moduleid = Integer.parseInt(request.moduleId);
                        node.reqid = Integer.parseInt(request.requestId);
                        node.request_location_type = request.requestLocationType;
                        node.info = null;
                        node.address = null;
                        // Result code -1 answers the page with 10006 and cancels the task; a null
                        // location afterwards sends nothing and leaves the task running.
                        if (resultCode == -1) {
                            Channel.this.sendResponse("ixrarel.mobile.mgt.webjs.location", 10006,
                                    node, "MyLocationResponse");
                            MapLocationManager.getInstance().cancelTask(request.requestId, request.moduleId);
                            return;
                        }
                        if (location == null) {
                            return;
                        }

                        // The info fields are copied from the request object; the AMapLocation
                        // argument is only checked for null. vertical_accuracy and direction are
                        // always -1.
                        JMPPubLocation_Info info = new JMPPubLocation_Info();
                        info.timestamp = request.timestamp;
                        info.longitude = request.longitude;
                        info.latitude = request.latitude;
                        info.altitude = request.altitude;
                        info.horizontal_accuracy = request.accuracy;
                        info.vertical_accuracy = -1;
                        info.speed = request.speed;
                        info.location_provider = request.provider;
                        // Type 0 wants coordinates only, so the answer is sent now with code 0 and
                        // the task cancelled. Other types keep the info on the request, and
                        // onRegeocodeResult attaches it once the address lookup completes.
                        if (request.requestLocationType == 0) {
                            node = new JMPMWebMyLocation();
                            node.reqid = Integer.parseInt(request.requestId);
                            node.moduleid = Integer.parseInt(request.moduleId);
                            node.request_location_type = request.requestLocationType;
                            info.direction = -1;
                            node.info = info;
                            node.address = null;
                            Channel.this.sendResponse("ixrarel.mobile.mgt.webjs.location",
                                    0, node, "MyLocationResponse");
                            MapLocationManager.getInstance().cancelTask(request.requestId, request.moduleId);
                        } else {
                            info.direction = -1;
                            request.locationInfo = LocationInfoConverter.toLocalInfo(info);
                        }

                    }
                }

                @Override
                public void onRegeocodeResult(RegeocodeResult result, LocationRequest request, int rCode) {
                    super.onRegeocodeResult(result, request, rCode);
                    if (request != null) {
                        JMPMWebMyLocation node = new JMPMWebMyLocation();
                        node.moduleid = Integer.parseInt(request.moduleId);
                        node.reqid = Integer.parseInt(request.requestId);
                        node.request_location_type = request.requestLocationType;
                        node.info = LocationInfoConverter.toProtocolInfo(request.locationInfo);
                        node.address = null;

                        // rCode 1000 is treated as success: a missing address answers 10010,
                        // otherwise the address is converted and sent with code 0. Any other rCode
                        // answers 10005.
                        if (rCode == 1000) {
                            if (result == null || result.getRegeocodeAddress() == null) {
                                Channel.this.sendResponse("ixrarel.mobile.mgt.webjs.location", 10010, node,
                                        "MyLocationResponse");
                            } else {
                                node = AmapLocationConverter.convertToLocation(result.getRegeocodeAddress(), request);
                                // For a once request, this path returns before sending and before
                                // the cancelTask below.
                                if (request.once) {
                                    return;
                                }
                                Channel.this.sendResponse("ixrarel.mobile.mgt.webjs.location", 0,
                                        node, "MyLocationResponse");
                            }
                        } else {
                            Channel.this.sendResponse("ixrarel.mobile.mgt.webjs.location", 10005, node,
                                    "MyLocationResponse");
                        }

                        MapLocationManager.getInstance().cancelTask(request.requestId, request.moduleId);
                    }
                }
            };
        }
        // The listener is added to the group keyed by the module id as a string, for example
        // module 42 gives group "42".
        if (AnalyticsHelper.currentChannel != null) {
            MapGroupManager.obtainGroup(AnalyticsHelper.currentChannel.moduleID + "").addListener(locationListener);
            locationCallback = new LocationManager(this, String.valueOf(AnalyticsHelper.currentChannel.moduleID));
            data.listener = locationCallback;
            data.intervalSeconds = 60 * 60;
            data.moduleId = AnalyticsHelper.currentChannel.moduleID + "";
            MapLocationManager.getInstance().addRequest(data);
        }
    }

    /**
     * Starts the camera through PhotoCaptureLauncher with the given request code.
     */
    void dispatchResult(int requestCode) {
        PhotoCaptureLauncher.launchCamera(this, requestCode);
    }

    @Override
    public JUIBaseActivity getBaseActivity() {
        return self();
    }

    /**
     * 0 means the single-Uri callback is pending and 1 means the Uri-array callback is; the chrome
     * client sets it before opening the chooser.
     */
    int chooserType = 0;
    /**
     * Cleared by the activity-result paths so the next onStart skips page tracking, then set back
     * to true by onStart.
     */
    boolean resumeOnStart = true;

}
