/*
 * Routes a WebView's navigation, key, error and page events to an optional WebViewListener, and
 * adds its own link handling whenever the listener leaves a link unconsumed. tel links open the
 * dialer. Platform authorization links get the logged-in user's uid, cid and token appended.
 * Platform cashier links are handed to a separate cashier activity with a token, and links of a
 * custom app scheme open through ACTION_VIEW. Platform links are recognised by comparing hosts
 * with the configured platform URL. SSL errors are cancelled outside an activity, passed for hosts
 * the user already accepted, and otherwise put to the user in a confirm dialog.
 */
package com.ixrarel.android.uiframwork.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JinWebViewClient extends WebViewClient {

    private WebViewListener listener = null;
    private WeakReference<Context> contextRef = null;
    /**
     * The SSL dialog currently shown; it is cleared when answered or when it cannot be shown.
     */
    ConfirmDialog sslDialog;
    /**
     * A host is added only after the user confirms and proceed succeeds, and it stays for this
     * client's lifetime.
     */
    List<String> trustedHosts; // ssl dialog need pass once per host.

    public JinWebViewClient(WebViewListener listener, Context context) {
        if (listener != null) {
            this.listener = listener;
        }
        if (context != null) {
            contextRef = new WeakReference<Context>(context);
        }
        trustedHosts = new ArrayList<>();
    }

    public JinWebViewClient() {
        this(null, null);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        response = super.shouldInterceptRequest(view, request);
        // A non-null listener response wins. Otherwise the base result is used, and since the base
        // class returns null, the WebView loads the resource itself.
        if (listener != null) {
            response = listener.shouldInterceptRequest(view, request);
        }
        if (response == null) {
            response = super.shouldInterceptRequest(view, request);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        boolean isConsumed = false;
        // The listener sees the key first; the base class decides only if the listener did not
        // consume it.
        if (listener != null) {
            isConsumed = listener.onKeyEvent(view, event);
        }
        if (!isConsumed) {
            isConsumed = super.shouldOverrideKeyEvent(view, event);
        }
        return isConsumed;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isConsumed = false;
        // The listener gets first choice, and the built-in handling below runs only when it
        // returns false.
        if (listener != null) {
            isConsumed = listener.shouldOverrideUrlLoading(view, url);
        }

        try {
            if (!isConsumed) {
                // Uri also reads links of schemes that java.net.URL doesn't know (tel:, openapp.jdmobile:)
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                String queryString = uri.getQuery();

                // Matched by prefix. ACTION_DIAL opens the dialer with the number filled in but
                // does not place the call.
                if (url.startsWith("tel")) {
                    Intent in = new Intent();
                    in.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(url);
                    in.setData(data);
                    // the context may be no activity (the screens hand over their base context)
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (contextRef != null) {
                        Context ctx = contextRef.get();
                        if (ctx != null) {
                            ctx.startActivity(in);
                        }
                    }

                    // Marked consumed even if the context is gone and nothing started, so the
                    // WebView never tries to load the tel link itself.
                    isConsumed = true;
                } else if (url.contains("/oauth/authorize") && !url.contains("uid") && isPlatformHost(uri.getHost())) {
                    initApiClient();

                    // An exception while building the URL is caught by the outer catch and leaves
                    // isConsumed false, so the WebView then loads the link unchanged.
                    ApiSession.LoginUser user = ApiSession.getLoginUser();
                    StringBuilder sb = new StringBuilder();
                    sb.append("&uid=").append(user.getUid());
                    sb.append("&cid=").append(user.getCid());
                    sb.append("&token=").append(user.mgwToken.value);
                    view.loadUrl(url + sb.toString());

                    isConsumed = true;
                } else if (path != null && path.contains("/cashier/index.html") && !TextUtils.isEmpty(queryString)
                        && isPlatformHost(uri.getHost())) {
                    initApiClient();

                    if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("token"))) {
                        ApiSession.LoginUser user = ApiSession.getLoginUser();
                        StringBuilder sb = new StringBuilder(url);
                        if (TextUtils.isEmpty(queryString)) {
                            sb.append("?token=").append(user.mgwToken.value);
                        } else {
                            sb.append("&token=").append(user.mgwToken.value);
                        }
                        url = sb.toString();
                    }

                    // jump to cashierdesk. pass url and token.
                    Intent data = new Intent();
                    // Implicit intent addressed by action name; the URL, now holding the token,
                    // travels under data_key_url.
                    data.setAction("com.ixrarel.mobile.cashierdesk.JinWebviewActivity");
                    data.putExtra("data_key_url", url);
                    data.putExtra("data_key_app_ver", AppUtils.emptyText);
                    data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (contextRef != null) {
                        Context ctx = contextRef.get();
                        if (ctx != null) {
                            ctx.startActivity(data);
                        }
                    }
                    isConsumed = true;
                } else if(url.startsWith("openapp.jdmobile")) {
                    try {
                    Uri uri_url = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri_url);
                    view.getContext().startActivity(intent);
                    isConsumed = true;
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
        } catch (Exception e) {
            // A link whose handling throws before it is marked consumed is loaded by the WebView.
            Logger.logException(e);
        }
        return isConsumed;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        handleSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        // Older error callback: every error is logged and passed on together with its description.
        Logger.info("WebClient", "errorCode : " + errorCode, new Object[]{});
        Logger.info("WebClient", "description : " + description, new Object[]{});
        Logger.info("WebClient", "failingUrl : " + failingUrl, new Object[]{});
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
        Logger.info("WebClient", "request : " + request, new Object[]{});
        Logger.info("WebClient", "error : " + error, new Object[]{});
        if (listener != null) {
            // Only main-frame failures reach the listener, so a failing image or script does not
            // show a page error. The description is left empty.
            if (request.isForMainFrame()) {
                listener.onReceivedError(view, error.getErrorCode(), "", request.getUrl().toString());
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    /**
     * Whether host is the configured web platform's (the server the session's user and token are meant for).
     */
    public static boolean isPlatformHost(String host) {
        // Compares hosts without regard to letter case. A null or empty host, or no configured
        // platform URL, gives false.
        String platformUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getPlatformUrl();
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(platformUrl)
                && host.equalsIgnoreCase(Uri.parse(platformUrl).getHost());
    }

    private void initApiClient() {
        // Authenticates the platform client through a task handed to AsyncTaskRunner. The URL
        // first gains a trailing slash, so ".../api" becomes ".../api/", and the work is skipped
        // if the context has been collected.
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                // get url
                String platformUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getPlatformUrl();
                // make sure the platform url ends with '/'.
                if (!TextUtils.isEmpty(platformUrl) && !platformUrl.endsWith("/")) {
                    platformUrl += "/";
                }

                // init apiclient plat.
                if(contextRef != null) {
                    Context ctx = contextRef.get();
                    if(ctx != null) {
                        ApiClient.getInstance(ctx).getPlatformService(platformUrl).authenticate();
                    }
                }
            }
        });
    }

    /**
     * handle sslError: asks the user once per host whether to continue.
     */
    public void handleSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // With no activity to host a dialog, the error is cancelled at once.
        if (view == null || (view != null && !(view.getContext() instanceof Activity))) {
            handler.cancel();
            this.sslDialog = null;
        } else {
            String host = null;
            try {
                // The host comes from the failing URL. A URL that URI.create rejects is logged and
                // treated as having no host, which cancels below.
                host = error != null ? URI.create(error.getUrl()).getHost() : null;
            } catch (Exception e) {
                Logger.logException(e);
            }

            if (TextUtils.isEmpty(host)) {
                handler.cancel();
            } else if (trustedHosts != null && trustedHosts.contains(host)) {
                handler.proceed();
            } else {
                final String pendingHost = host;
                // From here the handler is answered only by the dialog listeners: proceed on
                // confirm, which also remembers the host, and cancel when the dialog is cancelled.
                this.sslDialog = DialogFactory.showConfirmDialog((Activity) view.getContext(),
                        R.string.IDS_VILIREPEAT_DIALOG_00003,
                        view.getContext().getString(R.string.IDS_SECURITY_NOTIFY),
                        view.getContext().getString(R.string.IDS_SECURITY_CONTINUE),
                        view.getContext().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogFactory.dismissDialog(sslDialog);
                                try {
                                    handler.proceed();
                                    // The host is remembered only if proceed did not throw;
                                    // otherwise the error is cancelled.
                                    if (trustedHosts != null) {
                                        trustedHosts.add(pendingHost);
                                    }
                                } catch (Exception e) {
                                    handler.cancel();
                                }

                                sslDialog = null;
                            }
                        }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DialogFactory.dismissDialog(sslDialog);
                        handler.cancel();
                        sslDialog = null;
                    }
                }
                );
                // A null dialog means no prompt is showing, so the error is cancelled instead of
                // being left pending.
                if (this.sslDialog == null) {
                    handler.cancel();
                }
            }
        }
    }

}
