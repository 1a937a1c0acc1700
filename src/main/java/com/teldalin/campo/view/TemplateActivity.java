/*
 * Shows one module page in a Cordova-backed WebView, hosted by a TemplateFragment, or by a
 * SearchFragment when the isSearch extra is set. onCreate first copies intent extras into
 * inherited fields, then attaches or reuses the fragment and looks up the WebModule by moduleId.
 * It installs clients that answer non-external requests from the module's cache or files before
 * falling back to default loading. It also exposes NativeInterface to page scripts and registers a
 * JSObserver with CampoManager, which onDestroy unregisters. When the manager is absent or
 * disabled at destroy time, an interrupted page posts its module id and logs a close event.
 */
package com.teldalin.campo.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.R;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.WebUrlUtils;
import com.teldalin.campo.util.UserAgentHelper;
import com.teldalin.campo.webview.JSObserver;
import com.teldalin.campo.webview.NativeInterface;
import com.ixrarel.android.uiframwork.webview.DownloadHandler;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.uniconfig.data.KeyValuePair;
import com.ixrarel.mobile.android.uniconfig.helper.WebViewConfigHelper;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 单页面，每个页面都加载本地zip中的本地页面，加载失败才用远程URL
 */
@SuppressLint("NewApi")
public class TemplateActivity extends CampoActivity {

    private FragmentManager fragmentManager;

    /**
     * The fragment showing the page. It is reused from the FragmentManager when one is already
     * attached, and both WebView clients share it.
     */
    private TemplateFragment fragment = null;
    /**
     * Set from the isSearch extra in initJoinPoints. It picks SearchFragment over TemplateFragment
     * when a new fragment is created.
     */
    private boolean searchMode = false;

    /**
     * Looked up by moduleId in onCreate. When the registry has no module it stays null, and
     * requests skip the module cache and files.
     */
    private WebModule campoHelper;
    /**
     * Created and enabled only when getMiuiUiVersionCode is true. onDestroy checks the same
     * condition before disabling it.
     */
    private OrientationEventListener orientationListener;
    /** Sends the page's requests that NativeInterface posts on the event bus (JSPostMsg) and answers the page. */
    private JSObserver jsObserver;
    /** The main-thread handler that the observer answers the page through (it keeps it weakly). */
    private android.os.Handler jsHandler;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        Logger.debug(getClass().getSimpleName() + "   onCreate");

        // Goes full screen only when the activity starts in landscape, as reported by
        // getPackageInfo.
        if (getPackageInfo()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.template);

        // Must run before the fragment choice and the module lookup below, because it sets
        // searchMode and moduleId.
        initJoinPoints();

        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the FragmentManager may already hold a TemplateFragment in
        // android.R.id.content. Reusing it avoids adding a second copy.
        if (fragment == null && fragmentManager.findFragmentById(android.R.id.content) instanceof TemplateFragment) {
            fragment = (TemplateFragment) fragmentManager.findFragmentById(android.R.id.content);
        }
        if (fragment == null) {
            if (searchMode == false) {
                fragment = new TemplateFragment();
            } else {
                fragment = new SearchFragment();
            }
            // The base class gets the same fragment in both branches.
            super.supportFragment = fragment;
            transaction.add(android.R.id.content, fragment);
        } else {
            super.supportFragment = fragment;
            transaction.show(fragment);
        }

        transaction.commit();

        campoHelper = WebModuleRegistry.getModule(this.moduleId);
        WebView webView = (WebView) super.appView.getView();
        // The clients receive the module and fragment as they are at this moment. Later
        // assignments to these fields do not reach them.
        webView.setWebViewClient(
                new TemplateWebViewClient((SystemWebViewEngine) super.appView.getEngine(), campoHelper, fragment));
        webView.setWebChromeClient(new TemplateChromeClient((SystemWebViewEngine) super.appView.getEngine(), fragment));
        webView.setDownloadListener(new DownloadHandler(getBaseContext()));
        NativeInterface nativeInterface = new NativeInterface(webView);
        // Page scripts reach NativeInterface as the global object AndroidNativeClient.
        webView.addJavascriptInterface(nativeInterface, "AndroidNativeClient");
        jsHandler = new android.os.Handler(getMainLooper());
        jsObserver = new JSObserver(webView, jsHandler);
        // Registered here and unregistered in onDestroy, so the subscription lasts as long as this
        // activity.
        CampoManager.peekInstance().registerSubscriber(jsObserver);
        // Applies every stored preference entry to the WebView and its settings.
        WebViewConfigHelper helper = new WebViewConfigHelper(new KeyValuePair(preferences.getAll()));
        helper.configure(webView);
        helper.configureSettings(webView.getSettings());
        UserAgentHelper.setUserAgent(webView.getSettings(), getBaseContext());

        if (getMiuiUiVersionCode()) {
            // Orientation is in degrees. 0–30 or 330 and above requests portrait, and 230–310
            // requests landscape. Other angles leave the request unchanged, including -1 when the
            // device lies flat. Example: 270 gives landscape, while 90 changes nothing.
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
                    } else if ((orientation >= 230) && (orientation <= 310)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
                    }
                }
            };

            orientationListener.enable();
        }
    }

    /**
     * True only when the landscapeFlag extra was 1, since initJoinPoints reads requestCount from
     * it.
     */
    private boolean getMiuiUiVersionCode() {
        if (this.requestCount == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies intent extras into inherited fields. CLIENT and URL replace title and pageUrl only
     * when non-empty. Every other key is assigned even when absent, taking the default given
     * (false, 0 or true) or null.
     */
    private void initJoinPoints() {
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("CLIENT");
        if (!TextUtils.isEmpty(title)) {
        	this.title = title;
        }

        String pageUrl = intent.getStringExtra("URL");
        if (!TextUtils.isEmpty(pageUrl)) {
        	this.pageUrl = pageUrl;
        }
        
        noAnimation = intent.getBooleanExtra("ISHIDE", false);
        sessionId = intent.getStringExtra("CALLBACKID");
        backUrl = intent.getStringExtra("TITLE");
        visible = intent.getBooleanExtra("ISCLOSE", false);
        interrupted = intent.getBooleanExtra("FIRSTPAGE", false);
        requestCount = intent.getIntExtra("landscapeFlag", 0);
        retryCount = intent.getIntExtra("shareFlag", 0);
        moduleId = intent.getStringExtra("MODULEID");
        moduleName = intent.getStringExtra("MODULENAME");
        closeAnimation = intent.getStringExtra("transFlag");
        enabled = intent.getBooleanExtra("ixrarelUrl", true);

        // searchKey is read into pageTitle only in search mode.
        searchMode = intent.getBooleanExtra("isSearch", false);
        if(searchMode){
            pageTitle = intent.getStringExtra("searchKey");
        }
        
        // Status bar dark mode is turned off only when miuiVersionCode is at least 4 and moduleId
        // equals the string 3000.
        String realTestModule = String.valueOf(3000);
        if (miuiVersionCode >= 4 && realTestModule.equals(moduleId)) {
            setStatusBarDarkMode(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed while a fragment exists and is handed to that fragment. Every
        // other key, and Back without a fragment, goes to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && this.fragment != null) {
            fragment.handleBack(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Static, so it holds no reference to the activity, only the module and fragment passed in.
     */
    private static class TemplateWebViewClient extends SystemWebViewClient {

        private WebModule campoHelper = null;
        private TemplateFragment fragment = null;

        public TemplateWebViewClient(SystemWebViewEngine parentEngine, WebModule campoHelper,
                TemplateFragment fragment) {
            super(parentEngine);
            this.campoHelper = campoHelper;
            this.fragment = fragment;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (fragment != null) {
                // The favicon may be null. It replaces the fragment's snapshot on every page
                // start.
                fragment.snapshot = favicon;
            }
        }

        /**
         * Non-external URLs are tried in order: the module cache, then a module file named by the
         * URL path, then default handling. Example: the path /img/a.png gives file name img/a.png
         * and type image/png from its extension.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Logger.i("shouldInterceptRequest： %s ", url);
            WebResourceResponse response = null;
            if (WebUrlUtils.isExternalUrl(url)) {
                response = super.shouldInterceptRequest(view, request);
            } else {
                if (campoHelper != null) {
                    response = campoHelper.getCacheConfig().interceptRequest(url);
                }
                if (response == null) {
                    try {
                        URL remoteUrl = new URL(url);
                        // 缓存中没有时，从模块本地文件读取
                        String fileName = remoteUrl.getPath().substring(1);
                        // Takes the URL path without its leading slash as a file name within the
                        // module. A name with a .. segment never reaches getFile.
                        File imageFile = campoHelper != null && isWithinModule(fileName)
                                ? campoHelper.getFile(fileName) : null;
                        if (imageFile != null && imageFile.exists() && imageFile.isFile()) {
                            try {
                                FileInputStream fis = new FileInputStream(imageFile);
                                // The type comes from the file's extension; unknown types are
                                // served as image/jpeg.
                                String name = imageFile.getName();
                                // A name without a dot passes the whole name as its extension,
                                // because lastIndexOf gives -1 and substring then starts at 0.
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                        name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
                                if (mimeType == null) {
                                    mimeType = "image/jpeg";
                                }
                                response = new WebResourceResponse(mimeType, "UTF-8", fis);
                            } catch (Exception e) {
                                // A failure to open or describe the file is logged and leaves
                                // response null, so the default handling below takes over.
                                Logger.error(e);
                            }
                        }
                    } catch (MalformedURLException e) {
                        // A URL that java.net.URL cannot parse is logged and also falls through to
                        // the default handling.
                        Logger.error(e);
                    }
                }
                if (response == null) {
                    response = super.shouldInterceptRequest(view, request);
                }
            }
            return response;
        }

        /**
         * Splits on both slash and backslash and rejects only segments that are exactly "..". For
         * example, a/../b gives false, while a..b/c and a//b give true.
         */
        private static boolean isWithinModule(String fileName) {
            for (String part : fileName.split("[/\\\\]")) {
                if ("..".equals(part)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * This overload consults only the module cache, not the module's files, before the default
         * handling.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (WebUrlUtils.isExternalUrl(url)) {
                response = super.shouldInterceptRequest(view, url);
            } else {
                if (campoHelper != null) {
                    response = campoHelper.getCacheConfig().interceptRequest(url);
                }
                // 如果本地zip中不存在，直接一刀切，原WebView加载远程
                if (response == null) {
                    Logger.i("未找到资源:%s", url);
                    response = super.shouldInterceptRequest(view, url);
                }
            }
            return response;
        }
    }

    /**
     * Inner class, so it keeps a reference to the activity. It forwards each received page title
     * to the fragment along with the value 1.
     */
    private class TemplateChromeClient extends SystemWebChromeClient {

        private TemplateFragment fragment = null;

        public TemplateChromeClient(SystemWebViewEngine parentEngine, TemplateFragment fragment) {
            super(parentEngine);
            this.fragment = fragment;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            fragment.applyTitle(1, title);
        }
    }

    /**
     * super.onDestroy runs first, then the orientation listener and the observer are released. The
     * close reporting below runs only when CampoManager is absent or disabled, and only when the
     * interrupted flag, read from the FIRSTPAGE extra, is set.
     */
    @Override
    public void onDestroy() {
        Logger.debug(getClass().getSimpleName() + "   onDestroy");
        super.onDestroy();
        // Uses the same condition as onCreate, so only a listener that was actually created gets
        // disabled.
        if (getMiuiUiVersionCode() && orientationListener != null) {
            orientationListener.disable();
        }
        CampoManager manager = CampoManager.peekInstance();
        if (manager != null && jsObserver != null) {
            manager.unregisterSubscriber(jsObserver);
        }
        if (manager == null || !manager.isEnabled()) {
            Logger.debug(getClass().getSimpleName() + "   onDestroy  success");
            if (manager != null && interrupted && fragment != null) {
                // Posts the module id with the tag campo_ui, which needs both a manager and a
                // fragment.
                manager.getEventBus().post(fragment.getCampo().getModuleId(), "campo_ui");
            }
            if (interrupted) {
                Intent intent = getIntent();
                
                String target = intent.getStringExtra("JID");
                String moduleId = intent.getStringExtra("MODULEID");
                if(!TextUtils.isEmpty(target)){
                    // The JID extra is split on @. For example, 123@456 gives uid 123 and cid 456,
                    // while 123 alone leaves cid null.
                    String[] array = target.split("@");
                    String uid = array.length > 0 ? array[0] : null;
                    String cid = array.length > 1 ? array[1] : null;
                    // aid is the logged-in user's uid. The unused event_param fields are sent as
                    // null.
                    StatAgent.logEvent((byte) 7,
                            new EventParams().put("aid", String.valueOf(ApiSession.getLoginUser().getUid()))
                            .put("uid",uid)
                            .put("cid",cid)
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "channel")
                            .put("event_id","close")
                            .put("event_entrance","app")
                            .put("action_tag","click")
                            .put("event_param1",moduleId)
                            .put("event_param2",null)
                            .put("event_param3",null)
                            .put("event_param_other",null)
                            );
                }
            }
        }
    }

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so this returns true when the current
     * configuration is landscape.
     */
    public boolean getPackageInfo() {
        return getResources().getConfiguration().orientation == 2;
    }

    /**
     * Stores the JSON under the callback id through the module. It does nothing when no module was
     * found for moduleId.
     */
    public void runCallback(String callbackId, String json) {
        if (this.campoHelper != null) {
            campoHelper.putFilePath(callbackId, json);
        }
    }

}
