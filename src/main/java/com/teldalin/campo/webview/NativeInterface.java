/*
 * Bridges page script to native HTTP calls. post takes a JSON PostMsg string, and its heads JSON
 * picks one of three routes. A gw-rest-action header sends data through the gateway service.
 * Otherwise, a janus-rest-action header sends an HTTP request through the Janus service, using
 * every heads entry as a header. Otherwise, or when heads is empty, the message goes to the app
 * event bus for other code to send. Results for the first two routes arrive on the main thread and
 * reach the page's success or error callback through JsCallbackHelper. The WebView is held weakly,
 * and each callback is skipped once it is gone.
 */
package com.teldalin.campo.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.JSPostMsg;
import com.teldalin.campo.jsobject.PostMsg;
import com.teldalin.campo.util.JsCallbackHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.MapClientHolder;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.JanusService;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.subscriber.HttpErrorCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import retrofit2.adapter.rxjava.HttpException;

public class NativeInterface {
    private static final String TAG = "NativeInterface";

    /**
     * These header keys are read from the page's heads JSON. The two action keys choose the route,
     * and gw-auth-flag sets the auth value.
     */
    private static final String MAPITAG = "gw-rest-action";

    private static final String JANUSTAG = "janus-rest-action";

    private static final String MAPIAUTHFLAG = "gw-auth-flag";

    /**
     * Error code reported to the page when parsing heads or a Janus request fails without a usable
     * HTTP status.
     */
    private final int JANUSERROR = 200001;

    /**
     * Weak so this bridge does not keep the WebView alive; every callback path checks it before
     * use.
     */
    WeakReference<WebView> webviewReference = null;

    public NativeInterface(WebView myWebView) {
        this.webviewReference = new WeakReference<>(myWebView);
        // The service URLs are read once, here, so each instance keeps the services built at
        // construction.
        initService(myWebView.getContext());
    }

    SessionAuthenticator mGatewayService;

    JanusService mJanusService;

    private void initService(Context context) {
        String url = UrlConfigManager.getInstance().getUrlConfig().getUrls().getGatewayUrl();
        // Each base URL gets a trailing slash from formatUrl before its service is created.
        mGatewayService = ApiClient.getInstance(context).getPlatformService(formatUrl(url));

        String janusUrl = UrlConfigManager.getInstance().getUrlConfig().getUrls().getJanusUrl();
        mJanusService = ApiClient.getInstance(context).getJanusService(formatUrl(janusUrl));
    }

    /**
     * Appends "/" only when it is absent, so "a/b" becomes "a/b/" and "a/b/" is returned
     * unchanged. A null url throws.
     */
    private String formatUrl(String url) {
        if(url.endsWith("/")){
            return url;
        }
        url += "/";
        return url;
    }

    /**
     * Runs on the JavaScript bridge thread. Requests are subscribed on the io scheduler and their
     * results observed on the main thread.
     */
    @JavascriptInterface
    public void post(String msg) {
        Logger.info(msg);
        final PostMsg postMsg = JsonHelper.fromJson(PostMsg.class, msg);
        WebView webView = webviewReference.get();

        if (webView == null) {
            return;
        }
        // Empty or missing heads skips header parsing and goes straight to the event-bus route.
        if (!TextUtils.isEmpty(postMsg.heads)) {
            try {
                HashMap<String, Object> head = MapClientHolder.getInstance().
                        fromJson(postMsg.heads, HashMap.class);
                String mapiHead = "";
                String janusHead = "";
                // auth defaults to "1" when the flag key is absent. Any flag text starting with
                // "0" becomes "0" and all other text becomes "1", so "0" and "01" give "0", while
                // "false" gives "1".
                String auth = "1";
                if (head.containsKey(MAPITAG)) {
                    mapiHead = String.valueOf(head.get(MAPITAG));
                }
                if (head.containsKey(JANUSTAG)) {
                    janusHead = String.valueOf(head.get(JANUSTAG));
                }
                if (head.containsKey(MAPIAUTHFLAG)) {
                    auth = String.valueOf(head.get(MAPIAUTHFLAG));
                    if (auth.startsWith("0")) {
                        auth = "0";
                    } else {
                        auth = "1";
                    }
                }

                // gw-rest-action wins when both action keys are present.
                if (!TextUtils.isEmpty(mapiHead)) {
                    sendRequestForMapi(auth,mapiHead, postMsg);
                } else if (!TextUtils.isEmpty(janusHead)) {
                    sendRquestForJanus(postMsg, head);
                } else {
                    sendRequestForMgw(webView, postMsg);
                }
            } catch (Exception ex) {
                // Any failure in this block, including malformed heads JSON, reports JANUSERROR
                // with the exception message to the error callback, whichever route was chosen.
                Logger.error(TAG, ex.getMessage());
                sendError(JANUSERROR, ex.getMessage(), postMsg.error);
            }
        } else {
            sendRequestForMgw(webView, postMsg);
        }
    }

    /**
     * Hands the WebView and the message to subscribers of JSPostMsg on the CampoManager event bus;
     * no callback is sent from here.
     */
    private void sendRequestForMgw(WebView webView, PostMsg postMsg) {
        JSPostMsg jsPostMsg = new JSPostMsg(webView, postMsg);
        CampoManager.peekInstance().getEventBus().post(jsPostMsg);
    }

    private void sendRequestForMapi(String auth,String mapiHead, final PostMsg postMsg) {
        ApiSession.LoginUser user = ApiSession.getLoginUser();

        // A request is made when auth is not "1", or when a logged-in user has a non-empty uid and
        // mgwToken value. Otherwise the page gets -101 and no request is sent.
        if (!"1".equals(auth)|| (user != null && !TextUtils.isEmpty(user.getUid())&&!TextUtils.isEmpty(user.mgwToken.value))) {
            mGatewayService.getGatewayApi().postRequest(auth,mapiHead, postMsg.data)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SuccessSubscriber<String>() {
                        @Override
                        protected void onSuccess(String jsonResp) {
                            sendSucess(jsonResp, postMsg.success);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Every failure becomes code -100 with no error text.
                            sendError(-100, postMsg.error);
                        }
                    });
        } else {
            sendError(-101,postMsg.error);
        }
    }

    private void sendRquestForJanus(final PostMsg postMsg, HashMap head) {
        String url = "";
        try {
            // Only the path and query of postMsg.url are kept and resolved against the Janus base
            // URL. A full URL with path /v1/items and query id=5 yields "/v1/items?id=5". A string
            // that is not an absolute URL is used as given.
            URL uri = new URL(postMsg.url);
            url = uri.getPath();
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                url += "?" + query;
            }
        } catch (MalformedURLException e) {
            url = postMsg.url;
        }

        // The method is matched ignoring case, and an unknown or null method falls back to GET.
        // GET sends no body, while the other four send data as a JSON body.
        String method = postMsg.method;
        ("GET".equalsIgnoreCase(method) ? mJanusService.getJsRequest(url, convertMap(head))
                : "POST".equalsIgnoreCase(method)
                ? mJanusService.postJsRequest(url, convertBody(postMsg.data), convertMap(head))
                : "PUT".equalsIgnoreCase(method)
                ? mJanusService.putJsRequest(url, convertBody(postMsg.data), convertMap(head))
                : "DELETE".equalsIgnoreCase(method)
                ? mJanusService.delJsRequest(url, convertBody(postMsg.data), convertMap(head))
                : "PATCH".equalsIgnoreCase(method)
                ? mJanusService.patchJsRequest(url, convertBody(postMsg.data), convertMap(head))
                // fallback to GET
                : mJanusService.getJsRequest(url, convertMap(head)))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorCallback<String>() {

                    @Override
                    protected void onHttpError(HttpException respError) {
                        try {
                            // An HTTP error status reaches the page with the raw error body text
                            // as its error. If reading that body fails, JANUSERROR is sent
                            // instead.
                            sendError(respError.code(), respError.response().errorBody(), postMsg.error);
                        } catch (IOException e) {
                            Logger.warn(TAG, e.getMessage());
                            sendError(JANUSERROR, postMsg.error);
                        }
                    }

                    @Override
                    protected void otherError(Throwable throwable) {
                        // Errors without an HTTP response use JANUSERROR with the throwable's
                        // message.
                        Logger.warn(TAG, throwable.getMessage());
                        sendError(JANUSERROR, throwable.getMessage(), postMsg.error);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        sendSucess(body, postMsg.success);
                    }
                });
    }

    /**
     * Every heads entry becomes a header, including janus-rest-action itself. Values that are not
     * strings are converted with String.valueOf, so a null value becomes "null". Keys are cast to
     * String.
     */
    private HashMap<String, String> convertMap(Map head) {
        HashMap<String, String> headerMap = new HashMap<>();
        for (Object key : head.keySet()) {
            Object value = head.get(key);
            if (value instanceof String) {
                headerMap.put((String)key, (String) value);
            } else {
                headerMap.put((String)key, String.valueOf(value));
            }
        }
        return headerMap;
    }

    private RequestBody convertBody(String body) {
        // An empty or null body becomes "{}", so the body-carrying methods always send a JSON
        // object.
        if (TextUtils.isEmpty(body)) {
            body = "{}";
        }
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        return RequestBody.create(mediaType, body);
    }


    /**
     * Reports only a code: data is the page's error callback and the error text is null.
     */
    private void sendError(int code, String data) {
        if (checkeWebView()) {
            JsCallbackHelper.sendCallbackStatus(webviewReference.get(), data, code, null);
        }
    }

    /**
     * The error text comes second here but last in the JsCallbackHelper call.
     */
    private void sendError(int code, String error, String data) {
        if (checkeWebView()) {
            JsCallbackHelper.sendCallbackStatus(webviewReference.get(), data, code, error);
        }
    }

    /**
     * Reads the whole error body into a string; an IOException from that read is passed to the
     * caller.
     */
    private void sendError(int code, ResponseBody respError, String data) throws IOException {
        if (checkeWebView()) {
            JsCallbackHelper.sendCallbackStatus(webviewReference.get(), data, code, respError
                    .string());
        }
    }

    private boolean isJsonBody(ResponseBody respError) {
        String type = respError.contentType().type();
        String sub = respError.contentType().subtype();
        return "application".equalsIgnoreCase(type) && "json".equalsIgnoreCase(sub);
    }

    private boolean checkeWebView() {
        return webviewReference.get() != null;
    }

    /**
     * Passes the raw response body to the page's success callback.
     */
    private void sendSucess(String body, String success) {
        if (checkeWebView()) {
            JsCallbackHelper.sendCallback(webviewReference.get(), success, body);
        }
    }
}
