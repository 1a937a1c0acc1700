/*
 * Hosts the cashier's web pages in a WebView and acts as its listener for page events, titles,
 * navigation and file uploads. On start it reads the URL from the activity intent, appends client
 * and token parameters, and loads it. Every later link passes through shouldOverrideUrlLoading,
 * which rewrites or intercepts dial, OAuth, Alipay and cashier index links and sets the title-bar
 * buttons. Pages can register JavaScript handler names for back, close and finish, which those
 * buttons then call instead of the native action. File inputs go through CashierChromeClient,
 * CameraPermissionHelper and onActivityResult, which hand the picked or captured URIs back to the
 * pending WebView callback.
 */
package com.ixrarel.mobile.cashierdesk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixrarel.android.uiframwork.LinkType;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.webview.JinWebChromeClient;
import com.ixrarel.android.uiframwork.webview.JinWebViewClient;
import com.ixrarel.android.uiframwork.webview.WebViewListener;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.payment.PaymentLauncher;
import com.ixrarel.mobile.android.payment.alipay.AlipayCallback;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.cashierdesk.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 收银台的网页界面。
 */
public class CashierWebFragment extends android.support.v4.app.Fragment implements View.OnClickListener, WebViewListener
{

    /**
     * Set by CashierChromeClient.onShowFileChooser. onActivityResult, handleFileChooserResult and
     * cancelFileChooser later answer it with the chosen URIs or null.
     */
    ValueCallback<Uri[]> uploadMessageAboveL;//5.0以上的选取照片回调

    public ValueCallback<Uri> uploadMessage;//5.0以下的选取照片回调

    /**
     * Name of a window function the page registered for the back button; empty means goBack2 uses
     * native handling. It is cleared on each link in shouldOverrideUrlLoading, so each new page
     * must register it again.
     */
    private String           backHandler     = "";
    /**
     * Finish-button handler name; when empty, a finish click returns resultUrl to the calling
     * activity instead.
     */
    private String           finishHandler   = "";
    /**
     * Close-button handler name; when empty, a close click just finishes the activity. Unlike the
     * back and finish handlers, it is not cleared on navigation.
     */
    private String           closeHandler    = "";
    /**
     * Set by setFinishHandler and returned under data_key_rtn_url when the finish button has no
     * handler.
     */
    private String           resultUrl       = "";

    private RelativeLayout   contentView     = null;
    private RelativeLayout   errorView       = null;
    private TextView         titleText       = null; //标题
    private TextView         providerNameText= null; //提供商名称（展示用）
    private TextView         backText        = null; //返回
    private TextView         closeText       = null; //关闭
    private TextView         finishText      = null; //完成

    private P2RJinWebview    webviewPanel    = null;
    /**
     * The page this fragment treats as current. It is updated by loadUrl, goBack2 and
     * shouldOverrideUrlLoading, and goBack2 decides its action on this URL's path.
     */
    private String           currentUrl      = "";
    private String           appVersion      = "";

    /**
     * shouldOverrideUrlLoading pushes the page being left here, skipping duplicates. It pops two
     * entries when a cashier index link is handed to a new activity.
     */
    private Stack<String>    urlHistory      = new Stack<>();            // 访问过的url

    /**
     * The start URL as rewritten by parseIntent; nothing changes it afterwards. It supplies the
     * host that isAppHost accepts and the page to reload after a cashier index redirect.
     */
    private String            initialUrl      = "";
    /**
     * The show_url parameter of the start or redirected cashier URL, or null if absent. goBack2
     * returns it, and the Alipay flow uses it as the fallback page.
     */
    private String            showUrl         = "";
    private String            callbackUrl     = "";
    /**
     * Set by onReceivedError so the onPageFinished that follows an error keeps the error view
     * shown.
     */
    private boolean           loadError       = false;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated without a parent and returned as the fragment's root view; the
        // title and error views are looked up in it once.
        contentView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.jin_webview_content, null);
        //webview
        webviewPanel        = (P2RJinWebview) contentView.findViewById(R.id.detail_webview_panel);
        errorView           = (RelativeLayout) contentView.findViewById(R.id.detail_webview_error);

        //title
        titleText           = (TextView) contentView.findViewById(R.id.title_name);
        providerNameText    = (TextView) contentView.findViewById(R.id.detail_webview_provider_name);
        backText            = (TextView) contentView.findViewById(R.id.title_back_tv);
        closeText           = (TextView) contentView.findViewById(R.id.title_close_tv);
        finishText          = (TextView) contentView.findViewById(R.id.title_finish_tv);

        return contentView;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webviewPanel.setContentFragment(this);
        bindClickListeners(); //绑定事件
        // The order matters: parseIntent needs the provider view bound in onCreateView, and
        // loadUrl then loads the URL that parseIntent rewrote.
        parseIntent();
        loadUrl(currentUrl);
    }

    private void bindClickListeners() {

        errorView.setOnClickListener(this);// 为错误时候的重新加载绑定事件

        backText.setOnClickListener(this);//标题的返回事件

        closeText.setOnClickListener(this);//标题的关闭事件

        finishText.setOnClickListener(this);//标题的完成事件
    }


    /**
     * Does nothing for an empty URL or a missing WebView. currentUrl is overwritten only when a
     * load actually starts.
     */
    private void loadUrl(String url) {
        WebView inner = ((WebView) webviewPanel.getRefreshableView());
        if (!TextUtils.isEmpty(url) && inner != null) {
            currentUrl = url;
            inner.loadUrl(currentUrl);
        }
    }

    /**
     * Reads the start URL and app version from the activity intent and rewrites the URL. A URL
     * with no query gains ?client=mga, and one with query a=1 becomes ?a=1&client=mga. A
     * /cashier/index.html path without a token then gains &token=...; the & is correct because the
     * client step guarantees a query. A malformed URL is only logged, which leaves currentUrl as
     * read and initialUrl empty.
     */
    private void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {      //解析url
            currentUrl = intent.getStringExtra("data_key_url");
            appVersion = intent.getStringExtra("data_key_app_ver");

            if(!TextUtils.isEmpty(currentUrl)) {
                try {
                    URL url = new URL(currentUrl);
                    String domain = url.getHost();
                    String path = url.getPath();
                    String query = url.getQuery();
                    // The provider line shows only the host, not the path or query.
                    providerNameText.setText(String.format(getResources().getString(R.string.IDS_H5_PROVIDER_NAME), domain));
                    // 拼接 client
                    if (TextUtils.isEmpty(Uri.parse(currentUrl).getQueryParameter("client"))) {
                        if (TextUtils.isEmpty(query)) {
                            currentUrl += "?client=mga";
                        } else {
                            currentUrl += "&client=mga";
                        }
                    }
                    // 拼接token
                    if (path.contains("/cashier/index.html")
                            && TextUtils.isEmpty(Uri.parse(currentUrl).getQueryParameter("token"))) {
                        ApiSession.LoginUser user = ApiSession.getLoginUser();
                        StringBuffer buf = new StringBuffer(currentUrl);
                        buf.append("&token=").append(user.mgwToken.value);
                        currentUrl = buf.toString();
                    }

                    // initialUrl is taken after both rewrites, so later host and path checks see
                    // the final start URL.
                    initialUrl = currentUrl;
                    showUrl = Uri.parse(currentUrl).getQueryParameter("show_url");
                    callbackUrl = Uri.parse(currentUrl).getQueryParameter("callbackUrl");

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called through onReceivedTitle. It does nothing before onCreateView has bound the title
     * view.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Builds a javascript: URL that calls window.<handler>. For example, handler onBack with empty
     * params gives javascript:window.onBack(), and params {a:1} gives
     * javascript:window.onBack({a:1}). params is inserted as raw script text.
     */
    private void callJavascript(String params, String handler) {
        final WebView webView = (WebView) webviewPanel.getRefreshableView();
        if (webView != null) {
            final String url;
            if (TextUtils.isEmpty(params)) {
                url = "javascript:window." + handler + "()";
            } else {
                url = "javascript:window." + handler + "(" + params + ")";
            }

            // WebView calls must happen on the UI thread, so from any other thread the call is
            // posted to the view's queue. From KitKat onward, evaluateJavascript runs the script
            // without a navigation; older versions load the javascript: URL instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(url, null);
                } else {
                    webView.loadUrl(url);
                }
            } else {
                webView.post(new Runnable() {
                    @Override public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(url, null);
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                });
            }
            Logger.d("WebviewFragment", url, new Object[0]);
        }
    }

    /**
     * Each title button prefers a handler registered by the page and falls back to a native action
     * when none is set.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.title_back_tv) {
            goBack2();
        }

        // 关闭按钮
        else if (v.getId() == R.id.title_close_tv) {
            if (TextUtils.isEmpty(closeHandler)) {
                getActivity().finish();
            } else {
                callJavascript("", closeHandler);
            }
        }

        //完成
        else if (v.getId() == R.id.title_finish_tv) {
            if (TextUtils.isEmpty(finishHandler)) {
                Intent intent = new Intent();
                intent.putExtra("data_key_rtn_url", resultUrl);
                // The caller reads data_key_rtn_url from this result, as onActivityResult does for
                // request 1001.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                callJavascript("", finishHandler);
            }
        }

        // webview重新加载
        else if (v.getId() == R.id.detail_webview_error) {
            // Tapping the error view reloads the page. onPageFinished then swaps back to the
            // WebView unless a new error arrived first.
            JinWebView inner = (JinWebView) webviewPanel.getRefreshableView();
            inner.reload();
        }
    }

    /**
     * Back action. Without a page handler, a cashier index page returns showUrl to the caller and
     * closes. Any other page steps back in WebView history, or closes when there is no history. An
     * exception, such as a malformed currentUrl, is only logged, and nothing else happens.
     */
    public void goBack2() {
        if (TextUtils.isEmpty(backHandler)) {
            try {
                URL url = new URL(currentUrl);
                String domain = url.getHost();
                String path = url.getPath();
                if (path.contains("/cashier/index.html")) {
                    Intent intent = new Intent();
                    intent.putExtra("data_key_rtn_url", showUrl);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else if (((JinWebView) webviewPanel.getRefreshableView()).canGoBack()) {
                    WebBackForwardList history = ((JinWebView) webviewPanel.getRefreshableView()).copyBackForwardList();
                    // The entry before the current index is read before goBack, so currentUrl
                    // already names the page being returned to.
                    currentUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                    ((JinWebView) webviewPanel.getRefreshableView()).goBack();
                    WebBackForwardList list = ((JinWebView) webviewPanel.getRefreshableView()).copyBackForwardList();
                    // Logs each history entry's original and final URL; this changes no state.
                    for (int i = 0; i < list.getSize(); i++) {
                        WebHistoryItem item = list.getItemAtIndex(i);
                        Logger.d("WebviewFragment", "Original=" + item.getOriginalUrl() + "  ---  url=" + item.getUrl(), new Object[0]);
                    }
                } else {
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callJavascript("", backHandler);
        }
    }

    /**
     * An empty argument keeps the earlier handler rather than clearing it. The hide check reads
     * the argument, not the field, so the back label is hidden only when this call passes exactly
     * "3". The view change is posted to the main thread, where views must be changed.
     */
    @Override public void setNavigationHandlers(String backHandler, String closeHandler) {
        if (!TextUtils.isEmpty(backHandler)) {
            this.backHandler = backHandler;
        }
        if (!TextUtils.isEmpty(closeHandler)) {
            this.closeHandler = closeHandler;
        }
        // 进入该动作，判断back按钮是否需要隐藏
        if ("3".equals(backHandler)) {
            MainThreadHelper.getHandler(true).post(new Runnable() {
                @Override public void run() {
                    backText.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Empty arguments keep the earlier values, so a later call can set just one of the two.
     */
    @Override public void setFinishHandler(String finishHandler, String resultUrl) {
        if (!TextUtils.isEmpty(finishHandler)) {
            this.finishHandler = finishHandler;
        }
        if (!TextUtils.isEmpty(resultUrl)) {
            this.resultUrl = resultUrl;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onClearCredentials(String hostname, String realm) {
    }

    @Override
    public void onSaveCredentials(String host, String username) {
    }

    /**
     * Starts photo capture for a file input. Without mounted external storage, it shows a toast
     * and starts nothing. Otherwise it names a file from the current time, such as
     * ixrarelphoto<millis>.jpg under AppUtils.baseDir plus /temp/Image/, and keeps the file's URI
     * in cameraImageUri. The camera writes to the EXTRA_OUTPUT target and may return no data of
     * its own.
     */
    void openCamera() {

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // 弹出SD卡不存在
            ToastUtil.show(getContext(), R.string.IDS_COMPAN_PAN_00037);
        } else {
            String dir = "/temp/Image/";
            String rawPath = AppUtils.baseDir + dir;
            String fileName = "photo" + System.currentTimeMillis();
            String captureFilln = "ixrarel" + fileName + ".jpg";
            StringUtils.makeDirs(rawPath);//创建文件夹
            File file = new File(rawPath, captureFilln);
            cameraImageUri = FileUris.getUri(getContext(), file);

            Intent i = new Intent();
            // From Android N, this flag grants the receiving camera app read access to the URI
            // passed in the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // Request code 0x6E routes the result to the photo branch of onActivityResult.
            startActivityForResult(i, 0x6E);
        }
    }

    /**
     * Records video at EXTRA_VIDEO_QUALITY 1 (high quality), limited to 10 seconds. Request code
     * 0x78 routes the result to the video branch of onActivityResult, which reads the URI from the
     * returned intent.
     */
    void openVideoCamera() {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);

        startActivityForResult(i, 0x78);
    }

    /**
     * URI of the file the camera is asked to write. handleFileChooserResult falls back to it when
     * the capture result carries no URI of its own.
     */
    private Uri cameraImageUri;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result so that codes 0 and 1 reopen the photo or video capture, or
        // cancel the chooser if permission was denied.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);

    }

    /**
     * Delivers null to the pending upload callback, telling the WebView that no file was chosen.
     * From Lollipop it answers the array callback, and below that the single-URI one.
     */
    void cancelFileChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uploadMessageAboveL.onReceiveValue(null);
        } else {
            uploadMessage.onReceiveValue(null);
        }
    }

    /**
     * Chrome client that stores the WebView's upload callback, decides how each file input is
     * served, and passes page titles to the fragment's title bar.
     */
    public class CashierChromeClient extends JinWebChromeClient {
        // file upload
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {

            // Stored before any intent is launched, so onActivityResult or cancelFileChooser can
            // answer it later.
            uploadMessageAboveL = filePathCallback;

            // 核对请求文件类型，文件类型为空时就用系统文件管理器选择
            if (fileChooserParams.getAcceptTypes().length == 1 && "".equals(fileChooserParams.getAcceptTypes()[0])
                    || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length == 0) {
                // Reached when the accept list is empty or is a single empty string. For example,
                // an input with no accept attribute opens a system chooser over any openable file,
                // under request code 0x64.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                // 类型为所有文件类型
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                // chooser，选择器
                CashierWebFragment.this.startActivityForResult(Intent.createChooser(i, CashierWebFragment.this.getResources().getString(R.string.IDS_CHANNEL_00003)), 0x64);
            } else {
                // 类型为照片时拍照，为视频时录像
                List<String> list = Arrays.asList(fileChooserParams.getAcceptTypes());
                if (list.contains("image/*")) {
                    CameraPermissionHelper.requestCameraPermission(CashierWebFragment.this);
                } else if (list.contains("video/*")) {
                    CameraPermissionHelper.requestVideoPermission(CashierWebFragment.this);
                } else {
                    CashierWebFragment.this.startActivityForResult(fileChooserParams.createIntent(), 0x64);
                }
            }
            // Returning true means this client takes charge of the callback and is responsible for
            // invoking it.
            return true;
        }

        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Calls the fragment's own listener method so the title bar follows the page title.
            CashierWebFragment.this.onReceivedTitle(view, title);
        }
    }

    /**
     * Routes all results by request code. A cancel for any code except 1001 answers the pending
     * upload callback with null. Code 1001 is the cashier index activity started in
     * shouldOverrideUrlLoading; its returned data_key_rtn_url is loaded here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_CANCELED && requestCode != 1001) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
        } else {

            if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                String newUrl = intent.getStringExtra("data_key_rtn_url");
                if (!TextUtils.isEmpty(newUrl)) {
                    loadUrl(newUrl);
                }
            }

            // For RESULT_OK, 0x64 is a file pick, 0x6E a photo and 0x78 a video, matching the
            // codes passed to startActivityForResult.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // 选择文件的返回
                    case 0x64:
                        // parseResult turns the returned intent into the URI array the WebView
                        // expects.
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                        uploadMessageAboveL.onReceiveValue(results);
                        break;
                    // 拍照的返回
                    case 0x6E:
                        if (uploadMessageAboveL != null) {
                            // From Lollipop, the array callback gets the photo URI through
                            // handleFileChooserResult. Older versions get the intent's data URI,
                            // or null without an intent.
                            handleFileChooserResult(requestCode, resultCode, intent);
                        } else if (uploadMessage != null) {
                            Uri result = intent == null ? null : intent.getData();
                            uploadMessage.onReceiveValue(result);
                        }
                        break;

                    case 0x78:
                        // The recorder returns the video URI as the intent's data; it is wrapped
                        // in a one-element array for the array callback.
                        Uri result = intent == null ? null : intent.getData();
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(result);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Works out the photo URIs for the array callback. A missing intent gives cameraImageUri.
     * Otherwise the intent's data string wins over its clip data, and cameraImageUri is used when
     * both are absent. For example, an intent with two clip items and no data string yields both
     * URIs; adding a data string yields only that one. A non-OK result passes null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode != 0x6E || uploadMessageAboveL == null)
            return;

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
                if (results == null)
                    results = new Uri[]{cameraImageUri};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);

    }

    /**
     * Hides the WebView behind the tappable error view and ends any refresh animation. loadError
     * keeps this state through the onPageFinished that follows.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webviewPanel.onRefreshComplete();
        // 隐藏webview，显示错误页
        webviewPanel.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        loadError = true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Ends the refresh indicator once progress reaches 100.
        if (newProgress == 100) {
            webviewPanel.onRefreshComplete();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!loadError) {
            errorView.setVisibility(View.GONE);
            webviewPanel.setVisibility(View.VISIBLE);
        }

        webviewPanel.onRefreshComplete();
        // Cleared after every finished page, so a later successful reload shows the WebView again.
        loadError = false;
    }

    @Override
    public boolean shouldStartDownload(String url, String userAgent, String contentDisposition, String fileName, long size) {
        return false;
    }

    /**
     * Runs for each link the page navigates to. It returns true when it has handled the URL itself
     * and false to let the WebView load it. The steps run in order: reject URLs the linkifier
     * reads differently, dial tel links, clear per-page handlers, add client=mga on cashier paths,
     * extend OAuth pages, pass Alipay URLs to the SDK, record history, and open cashier index
     * pages in a new activity. Any exception is logged, and the button update and false return
     * still follow.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Logger.d("WebviewFragment", url, new Object[0]);
        try {


            final Set<String> result = new HashSet<>();
            LinkType.URL.linkify(url, result);
            // When the linkifier finds a URL, the raw string must start with it or the load is
            // blocked. Only the first element of the set is compared, and a string with no
            // recognised URL passes on.
            if (result.size() > 0 && !url.startsWith(result.toArray()[0].toString())) { // 链接与识别出的url不一致时拦截
                return true;
            }

            // Any URL starting with tel opens the dialer with that URI instead of loading it.
            if (url.startsWith("tel")) { // 处理电话跳转
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // These handlers belong to the page that set them, so each new navigation clears them;
            // closeHandler is kept.
            backHandler = "";
            finishHandler = "";

            // 解析URL参数
            String newUrl = url;
            URL url2 = new URL(url);
            String domain = url2.getHost();
            String path = url2.getPath();
            String query = url2.getQuery();

            // 拼接 client
            if (path.contains("/cashier/")) {
                // Only paths containing /cashier/ get client=mga, joined with ? or & as in
                // parseIntent.
                if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("client"))) {
                    if (TextUtils.isEmpty(query)) {
                        newUrl += "?client=mga";
                    } else {
                        newUrl += "&client=mga";
                    }
                }
                // Parsed again so that query includes the added client parameter; path and domain
                // are unaffected by the append.
                url2 = new URL(newUrl);
                query = url2.getQuery();
            }

            // 授权页：初始化sdk，拼接用户参数后重新加载
            if (path.contains("/oauth/authorize")&&!newUrl.contains("uid") && isAppHost(domain)) {
                // For an OAuth authorize page on the app's host whose URL lacks uid, it starts
                // background authentication and reloads the page with
                // &uid=<uid>&cid=<cid>&token=<token> appended. A uid anywhere in the URL skips
                // this step.
                initApiClient();
                ApiSession.LoginUser user = ApiSession.getLoginUser();
                StringBuffer buffer = new StringBuffer();
                buffer.append("&uid=").append(user.getUid());
                buffer.append("&cid=").append(user.getCid());
                buffer.append("&token=").append(user.mgwToken.value);
                view.loadUrl(newUrl+buffer.toString());
                return true;
            }

            // 支付宝支付
            if (domain.contains("alipay.com")) {

                // The Alipay SDK extracts order info from the H5 pay URL. If none is found, the
                // URL skips urlHistory and goes on to the cashier checks below.
                String orderInfo = new PayTask((Activity) view.getContext()).fetchOrderInfoFromH5PayUrl(newUrl);
                if (!TextUtils.isEmpty(orderInfo)) {

                    final String fallbackUrl;
                    // The new_external_info== prefix is stripped so the rest parses as JSON.
                    // fallbackUrl is the show_url inside its url field, or the fragment's showUrl
                    // when that field is missing.
                    String json = orderInfo.replaceAll("new_external_info==", "");
                    JSONObject data = new JSONObject(json);
                    if (data.has("url")) {
                        Uri uri = Uri.parse(data.getString("url"));
                        fallbackUrl = uri.getQueryParameter("show_url");
                    } else {
                        fallbackUrl = showUrl;
                    }

                    AlipayCallback paymentCallback = new AlipayCallback() {
                        @Override
                        public void onResult(final int resultCode, String result, final String callbackUrl, String json) {
                            Log.i("WebviewFragment", "json : " + json);
                            MainThreadHelper.getHandler(true).post(new Runnable() {

                                @Override
                                public void run() {
                                    String newUrl = callbackUrl;
                                    if (TextUtils.isEmpty(callbackUrl)) {
                                        newUrl = fallbackUrl;
                                        try {
                                            if (TextUtils.isEmpty(new URL(newUrl).getQuery()))
                                                newUrl += "?resultCode=" + resultCode;
                                            else
                                                newUrl += "&resultCode=" + resultCode;

                                        } catch (Exception e) {
                                            Logger.e(e);
                                        }
                                    }
                                    view.loadUrl(newUrl);
                                    closeText.setVisibility(View.INVISIBLE);
                                    finishText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    };
                    // Payment runs in the SDK while the WebView moves to fallbackUrl at once; the
                    // callback later replaces that page with the result page.
                    PaymentLauncher.startAlipay((Activity) view.getContext(), orderInfo, paymentCallback);
                    view.loadUrl(fallbackUrl);
                    return true;
                }
            } else {
                // 记录除支付宝以外的url
                if (!TextUtils.isEmpty(newUrl)) {
                    // The page being left is pushed before currentUrl moves on, and only if it is
                    // not already on the stack.
                    if (!urlHistory.contains(currentUrl)) {
                        urlHistory.push(currentUrl);
                    }
                    currentUrl = newUrl;
                }
            }

            // A cashier index link with a query, on the app's host, in a flow that did not start
            // on an index page, opens in a new JinWebviewActivity under request code 1001, with a
            // token added if missing.
            if (!initialUrl.contains("/cashier/index.html")
                    && path.contains("/cashier/index.html") && !TextUtils.isEmpty(query)
                    && isAppHost(domain)) {
                initApiClient();
                if (TextUtils.isEmpty(Uri.parse(newUrl).getQueryParameter("token"))) {
                    ApiSession.LoginUser user = ApiSession.getLoginUser();
                    StringBuffer buf = new StringBuffer(newUrl);
                    if (TextUtils.isEmpty(query))
                        buf.append("?token=").append(user.mgwToken.value);
                    else
                        buf.append("&token=").append(user.mgwToken.value);
                    newUrl = buf.toString();
                }

                // Updated before the new activity starts, so goBack2 and the Alipay fallback here
                // use the index page's values.
                showUrl = Uri.parse(newUrl).getQueryParameter("show_url");
                callbackUrl = Uri.parse(newUrl).getQueryParameter("callbackUrl");
                // 跳转到详情页面
                Intent intent = new Intent(getContext(), JinWebviewActivity.class);
                intent.putExtra("data_key_url", newUrl);
                intent.putExtra("data_key_app_ver", appVersion);
                startActivityForResult(intent, 1001);
                // 回退
                String backToUrl = initialUrl;
                // With two or more entries, the top one is the page just left and is discarded,
                // and the one beneath it is loaded again. For example, history [A, B, C] reloads
                // B. With fewer entries, the start URL is reloaded.
                if (urlHistory.size() > 1) {
                    String target;
                    target = urlHistory.pop();
                    backToUrl = urlHistory.pop();
                }
                // 重新加载之前的界面
                view.loadUrl(backToUrl);
                return true;
            } else if (path.contains("/cashier/trade-details.html")
                    && !TextUtils.isEmpty(query)  ) {
                // 详情显示完成
                finishText.setVisibility(View.VISIBLE);
            } else {
                // 默认显示返回，隐藏完成按钮
                backText.setVisibility(View.VISIBLE);
                // Any other page shows back and hides finish; the trade details branch above
                // leaves the back label as it was.
                finishText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 判断关闭按钮的显示与隐藏：完成按钮不可见且可以后退时显示
        if (finishText.getVisibility() != View.VISIBLE &&
                (((JinWebView) webviewPanel.getRefreshableView()).canGoBack() ||
                        ((((JinWebView) webviewPanel.getRefreshableView()).copyBackForwardList()) != null &&
                                ((JinWebView) webviewPanel.getRefreshableView()).copyBackForwardList().getSize() > 1))) {
            // Close shows only when finish is hidden and there is history to leave, meaning the
            // WebView can go back or holds more than one entry.
            closeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.INVISIBLE);
        }
        // Returning false lets the WebView load the URL it was given.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        setTitle(title);
    }

    @Override
    public boolean onKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    /**
     * A host counts as the app's when it matches the start URL's host, ignoring case, or when
     * JinWebViewClient.isPlatformHost accepts it. An empty host or any exception gives false.
     */
    private boolean isAppHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        try {
            if (host.equalsIgnoreCase(Uri.parse(initialUrl).getHost())) {
                return true;
            }
            return JinWebViewClient.isPlatformHost(host);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Authenticates the API client as a background task, so callers carry on at once without
     * waiting. The platform URL gets a trailing slash, so api/v1 becomes api/v1/; a prefix that is
     * empty or already ends in a slash is left as is.
     */
    private void initApiClient() {
        AsyncTaskRunner.execute((Runnable) new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                String urlPrefix = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getPlatformUrl();
                if (!TextUtils.isEmpty(urlPrefix) && !urlPrefix.endsWith("/")) {
                    urlPrefix += "/";
                }
                ApiClient.getInstance(CashierWebFragment.this.getContext()).getPlatformService(urlPrefix).authenticate();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is removed from its parent before destroy. webviewPanel is then nulled so a
        // repeated call skips this block.
        if (webviewPanel != null) {
            WebView wv = (WebView) webviewPanel.getRefreshableView();

            ((ViewGroup) wv.getParent()).removeView(wv);

            wv.destroy();
            webviewPanel = null;
        }
    }
}
