/*
 * Answers HTTP-style requests that one web view sends over the event bus. post reads lowercase
 * JSON headers to decide between a fresh UrlCache entry, an answer from the response listener, or
 * a blocking network call. The response then goes back to the page's success callback id, or a
 * {"status":N} object goes to its error id. Delivery is queued on the held Handler as a
 * LoadUrlOnUiTHread runnable. Both the web view and the handler are held weakly. Once either is
 * collected, replies, cache writes and notify calls are all skipped.
 */
package com.teldalin.campo.webview;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.JSPostMsg;
import com.teldalin.campo.jsobject.PostMsg;
import com.teldalin.campo.util.JsCallbackHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.repository.dao.RecordDao;
import com.ixrarel.mobile.android.db.cache.UrlCache;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * js执行观察者
 *
 */
public class JSObserver {
    boolean isCurrpage = true;
    //这里使用若引用，以方便管理
    WeakReference<WebView> webViewWeakReference;
    /**
     * Handler whose thread runs the page callbacks. It is held weakly like the web view, so the
     * observer keeps neither alive.
     */
    WeakReference<Handler> mHandlerwWeakReference;

    public JSObserver(WebView webView, Handler handler) {
        webViewWeakReference = new WeakReference<WebView>(webView);
        mHandlerwWeakReference = new WeakReference<Handler>(handler);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setIsCurrpage(boolean isCurrpage) {
        this.isCurrpage = isCurrpage;
    }

    /**
     * 总线处理webview发送的消息
     *
     * @param oJsPostMsg
     */
    @Subcriber(threadMode = ThreadMode.Async)
    public void onEventHandlerPostMsg(JSPostMsg oJsPostMsg) {
        // Events from every web view arrive here. Only events whose getWb() equals this observer's
        // web view are handled, and after that view is collected every event is ignored.
        if (webViewWeakReference.get() != null) {

            Logger.i("is one webview:" + oJsPostMsg.getWb().equals(webViewWeakReference.get()));

            if (oJsPostMsg.getWb().equals(webViewWeakReference.get())) {
                PostMsg postMsg = oJsPostMsg.getPostMsg();
                post(postMsg.method, postMsg.url, postMsg.data, postMsg.success, postMsg.error, postMsg.heads);
            }
        }

    }

    /**
     * 处理从webview发送的请求，按header决定使用本地缓存还是发起网络请求。
     *
     * @param url
     * @param datas
     * @param success
     * @param error
     * @param heads   网络请求缓存的header
     */

    public void post(final String method, String url, String datas, String success, String error, String heads) {
        Logger.i("method = " + method + " url=" + url + "  postdata =" + datas + " sucessCallBackID = " + success + "  heads:" + heads);
        //为false时发起网络请求
        boolean isCache = true;
        // Set only when max-age finds no entry or an expired one. sendData then writes the
        // delivered response to UrlCache.
        boolean isServer = false;
        // When true, sendData also passes url, request data and response to
        // responseListener.setResponseToIxrarel.
        boolean isNotify = false;
        // Response to deliver without a network call. It comes from a fresh cache entry or a
        // non-empty query answer.
        String cache = null;
        // A later header block can overwrite the cache decision made by an earlier one. With an
        // empty campo-data-request, isCache ends up false even when a fresh max-age entry was
        // found.
        if (!TextUtils.isEmpty(heads)) {
            try {
                // Keys and values are both lowercased, so "Campo-Cache-Control" matches, and a
                // value of "Query" arrives as "query".
                JSONObject oJsonObject = new JSONObject(heads.toLowerCase());//转化成小写
                if (!oJsonObject.isNull("campo-cache-control")) {
                    String cacheType = oJsonObject.getString("campo-cache-control");
                    if (!TextUtils.isEmpty(cacheType)) {
                        cacheType = cacheType.toLowerCase();
                        // These are substring checks, so "no-cache" wins even when max-age is also
                        // listed.
                        if (cacheType.contains("no-cache")) {//不使用
                            isCache = false;
                            isServer = false;
                        } else if (cacheType.contains("max-age=")) {
                            // The cache lookup is keyed by the exact url string, including any
                            // query part.
                            UrlCache oUrlCache = ServiceLocator.getMailStore().loadGroup(url);
                            if (oUrlCache == null) {
                                isCache = false;
                                isServer = true;
                            } else {
                                // Reads the digits that follow max-age=. For "max-age=60", maxTime
                                // is 60. A value without digits makes parseInt throw
                                // NumberFormatException, which is caught below.
                                String maxAge = cacheType.substring(cacheType.indexOf("max-age=") + "max-age=".length()).split("[^0-9]", 2)[0];
                                int maxTime = Integer.parseInt(maxAge);
                                // Age is counted in whole seconds by integer division. With
                                // max-age=60, an entry saved 60900 ms ago counts as 60 and is
                                // still fresh; at 61000 ms it counts as 61, so it is deleted and
                                // fetched again.
                                if ((System.currentTimeMillis() - oUrlCache.getStampMillis()) / 1000 <= maxTime) {//没过期
                                    isCache = true;
                                    cache = oUrlCache.getResponse();
                                } else {//过期
                                    // The entry is removed before refetching, so a failed network
                                    // call leaves no stale copy to fall back on.
                                    ServiceLocator.getMailStore().deleteGroup(url);
                                    isCache = false;
                                    isServer = true;
                                }
                            }

                        } else {
                            // Any other cache-control value sends the request to the network.
                            isCache = false;
                        }
                    }
                } else {
                    isCache = false;
                }
                if (!oJsonObject.isNull("campo-data-request")) {
                    String dataRequest = oJsonObject.getString("campo-data-request");
                    if (!TextUtils.isEmpty(dataRequest)) {
                        // For "query", a non-empty answer from the response listener replaces any
                        // cached response, and an empty one forces the network. Other non-empty
                        // values leave the cache decision unchanged.
                        if (dataRequest.equalsIgnoreCase("Query")) {
                            String service = CampoManager.peekInstance().responseListener.
                                    getQueryResponseFromIxrarel(url, datas);
                            Logger.i("getQueryResponseFromIxrarel:" + service);
                            if (!TextUtils.isEmpty(service)) {
                                isCache = true;
                                cache = service;
                            } else {
                                isCache = false;
                            }
                        }
                    } else {
                        isCache = false;
                    }
                } else {
                    // Without campo-data-request, only a fresh max-age hit keeps isCache true,
                    // because that is the only place cache is set.
                    isCache = cache != null;
                }
                // "notify" sets isNotify whether the response comes from the cache or the network.
                if (!oJsonObject.isNull("campo-request")) {
                    String requestType = oJsonObject.getString("campo-request");
                    if (!TextUtils.isEmpty(requestType)) {
                        if (requestType.equalsIgnoreCase("Notify")) {
                            isNotify = true;
                        }
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                // On a header parse error the request goes to the network.
                isCache = false;
                Logger.e(JSObserver.class.getName(), e.getMessage(), new Object[0]);
            }
        } else {
            isCache = false;
        }

        if (!isCache) {
            //同步请求
            try {
                // This call blocks the thread that called post, which for bus events is the
                // ThreadMode.Async subscriber above.
                Response<String> info = CampoManager.peekInstance().sendRequest(method, url, datas);
                // Only HTTP 200 with a Content-Type containing "json" is delivered. A 200 with a
                // missing or non-JSON type reports status -1.
                if (info != null && info.code() == HttpURLConnection.HTTP_OK) {
                    String context_desc = info.headers().get("Content-Type");
                    if (!TextUtils.isEmpty(context_desc)) {
                        context_desc = context_desc.toLowerCase();
                        if (context_desc.contains("json")) {
                            sendData(info.body(), datas, url, success, isNotify, isServer);
                        } else {
                            sendError(-1, error);
                        }
                    } else {
                        sendError(-1, error);
                    }
                } else {
                    // A non-200 reply reports its HTTP code, for example {"status":404}. If
                    // sendRequest returned null, info.code() throws NullPointerException, and the
                    // catch below turns it into status -1.
                    sendError(info.code(), error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendError(-1, error);
            }
        } else {
            // isServer is still passed here. After a max-age miss that a query answer overrode,
            // the query answer is what gets written to the cache.
            sendData(cache, datas, url, success, isNotify, isServer);
        }

    }

    /**
     * Formats {"status":N} with Locale.US so the number is written in ASCII digits. The reply is
     * queued to the error callback on the handler's thread, and nothing happens if either weak
     * reference has been cleared.
     */
    private void sendError(int status, String errorCallBackId) {
        if (webViewWeakReference.get() != null && mHandlerwWeakReference.get() != null) {
            String errorJson = String.format(Locale.US, "{\"status\":%d}", status);
            mHandlerwWeakReference.get().post(new LoadUrlOnUiTHread(errorCallBackId, errorJson, webViewWeakReference.get()));
        }
    }

    /**
     * The page callback is queued first, and the cache write and notify call then run on the
     * calling thread. All three are skipped if the web view or the handler is gone, so the
     * response is not cached in that case.
     */
    private void sendData(String data, String postData, String url, String callbackId, boolean isNotify, boolean isServer) {
        if (webViewWeakReference.get() != null && mHandlerwWeakReference.get() != null) {
            mHandlerwWeakReference.get().post(new LoadUrlOnUiTHread(callbackId, data, webViewWeakReference.get()));
            if (isServer) {
                RecordDao oRecordDao = ServiceLocator.getMailStore();
                UrlCache urlCache = new UrlCache();
                // Removes any existing entry for the url before saving, stamped with the current
                // time so the next max-age check measures from this response.
                oRecordDao.deleteGroup(url);
                urlCache.setUrl(url);
                urlCache.setResponse(data);
                urlCache.setStampMillis(System.currentTimeMillis());
                oRecordDao.saveGroup(urlCache);
            }
            if (isNotify) {
                CampoManager.peekInstance().responseListener.setResponseToIxrarel(url, postData, data);
            }
        }
    }


    /**
     * Runnable posted to the handler. It keeps its own weak reference and checks it again at run
     * time, because the web view may be destroyed between posting and running.
     */
    class LoadUrlOnUiTHread implements Runnable {
        String callbackID;
        String data;
        WeakReference<WebView> webViewWeakReference;

        LoadUrlOnUiTHread(String callbackID, String data, WebView webView) {
            this.callbackID = callbackID;
            this.data = data;
            this.webViewWeakReference = new WeakReference<WebView>(webView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            WebView webView = webViewWeakReference.get();
            // If the web view was collected after posting, the callback is dropped without notice.
            if (webView != null) {
                JsCallbackHelper.sendCallback(webView, callbackID, data);
            }

        }
    }


}
