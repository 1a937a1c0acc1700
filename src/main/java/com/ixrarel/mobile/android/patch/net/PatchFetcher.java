/*
 * Talks to the patch server over HTTP; each call runs on an AsyncTaskRunner worker and builds its
 * own OkHttpClient. fetchPatch posts a PatchRequest describing the app, device and current patch
 * version, and returns the parsed PatchData through FetchCallback. loadPatch downloads the file
 * named in newPatchInfo and hands its stream to LoadCallback. uploadDcInfo posts a CrashInfo
 * report and only logs the reply. Callbacks run on the worker thread, with return code 0 for
 * success and 1 for failure.
 */
package com.ixrarel.mobile.android.patch.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.json.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import http.client.SslUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class PatchFetcher {

    public interface FetchCallback {
        /**
         * oldData is the PatchData passed to fetchPatch. newData is null whenever returnCode is 1.
         */
        void onPatchFetched(PatchData oldData, PatchData newData, int returnCode);
    }

    public interface LoadCallback {
        /**
         * The stream is null on failure. It is closed as soon as the callback returns, so it must
         * be read fully inside it.
         */
        void onPatchLoaded(PatchData patchData, InputStream inputStream, int returnCode);
    }

    final String logTag = "patchFetch";

    final String actionTag = "PATCH";

    final String defaultUrl = "http://config.example/mobileconf";

    final String patchPath = "/patch/getPatchMga.json";

    final String upgradeResultPath = "/patch/upgradeResult.json";

    final String contentTypeHeader = "Content-Type";

    /**
     * Prefix for both request paths, replaced from configuration in the constructor.
     */
    private String baseUrl = defaultUrl;

    private Context context;

    /**
     * Applied only as the connect timeout.
     */
    private final int timeoutSeconds = 30;

    private boolean enabled = false;

    MediaType jsonMediaType = MediaType.parse("application/json;charset=utf-8");

    /**
     * The patch server URL must be readable from configuration. On any failure the constructor
     * throws a RuntimeException wrapping the cause, so no instance is produced.
     */
    public PatchFetcher(Context context) {
        this.context = context;
        try {
            baseUrl = UrlConfigManager.getInstance().getUrlConfig().getPatchServer().getUrl();
        } catch (Exception e) {
            baseUrl = defaultUrl;
            throw new RuntimeException("读取Properties/URL配置失败！", e);
        }
    }

    public void fetchPatch(final String lastLoginInfo, final PatchData patchData
            , final FetchCallback callback) {
        Logger.debug(logTag, "fetchPatch---------------------");
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                Response response = null;
                boolean delivered = false;
                // The request carries the caller's current newPatchVersion. A non-empty last-login
                // string is split by StringUtils.splitJid, with the first part as uid and the
                // second as cid.
                PatchRequest patchRequest = buildRequest(patchData);
                if (lastLoginInfo != null && !lastLoginInfo.isEmpty()) {
                    PatchRequest.LastLoginUserEntity entity = new PatchRequest.LastLoginUserEntity();
                    String[] userInfo = StringUtils.splitJid(lastLoginInfo);
                    entity.setUid(userInfo[0]);
                    entity.setCid(userInfo[1]);
                    patchRequest.setLastLoginUser(entity);
                }

                final String requestBody = JsonUtil.toJson(patchRequest);


                try {
                    RequestBody body = RequestBody.create(jsonMediaType, requestBody);
                    Request request = new Request.Builder()
                            .url(buildUrl(patchPath))
                            .header(contentTypeHeader, "application/json; charset=utf-8")
                            .post(body)
                            .build();
                    Logger.debug(logTag, " fetch request Patch status = " + request + " body=" + requestBody);
                    OkHttpClient client = createHttpClient();
                    response = client.newCall(request).execute();

                    // A successful status whose Content-Type is not JSON is treated like an HTTP
                    // error: code 1 with null data.
                    if (response.isSuccessful() && isJsonResponse(response)) {
                        PatchData data = JsonUtil.fromReader(response.body().charStream(),
                                PatchData.class);
                        // Set before the callback, so that if the callback itself throws, the
                        // catch below does not report a second, failing result.
                        delivered = true;
                        callback.onPatchFetched(patchData, data, 0);
                        Logger.debug(logTag, " fetch response Patch status = " + response + " body=" + data);
                    } else {
                        delivered = true;
                        callback.onPatchFetched(patchData, null, 1);
                        Logger.debug(logTag, " fetch response Patch status = " + response);

                    }
                } catch (Exception e) {
                    if (!delivered) {
                        callback.onPatchFetched(patchData, null, 1);
                    }
                    Logger.debug(logTag, " fetch error = " + e.getLocalizedMessage());
                }finally {
                    if (response != null) {
                        // Closing the body releases the connection. The success path has already
                        // read it fully through fromReader.
                        response.body().close();
                    }
                }

            }
        });
    }

    private boolean isJsonResponse(Response response) {
        // A missing header counts as the empty string and fails the check;
        // application/json;charset=utf-8, for example, matches.
        String contentType = response.header(contentTypeHeader, "");
        return contentType.contains("application/json");
    }

    public void loadPatch(final PatchData patchData, final LoadCallback callback) {
        Logger.debug(logTag, "loadPatch---------------------");
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                Response response = null;
                // Requires newPatchInfo to be set. A null or empty download URL ends the task
                // without any callback.
                String url = patchData.newPatchInfo.downloadUrl;
                if (url == null || url.isEmpty()) return;
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    OkHttpClient client = createHttpClient();
                    response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // The byte stream belongs to the response closed in the finally block, so
                        // the receiver must consume it before returning.
                        callback.onPatchLoaded(patchData, response.body().byteStream(), 0);
                    } else {
                        callback.onPatchLoaded(patchData, null, 1);
                    }

                    Logger.debug(logTag, "load request Patch status = " + response);

                } catch (IOException e) {
                    Logger.debug(logTag, "load request Patch net = " + e.getLocalizedMessage());
                    callback.onPatchLoaded(patchData, null, 1);
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no callback, and the server's reply is parsed only to be logged.
     */
    public void uploadDcInfo(final String lastLoginInfo, final CrashInfo patchErrorInfo) {
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {

                String requestBody;
                Response response = null;
                try {
                    OkHttpClient client = createHttpClient();
                    // Body keys are an optional uid and cid from the last login, fixed actionTag
                    // and puse values, the CrashInfo nested under msg, and its type repeated at
                    // the top level.
                    HashMap<String, Object> requestMap = new HashMap<String, Object>(5);
                    if (lastLoginInfo != null && !lastLoginInfo.isEmpty()) {
                        String[] userInfo = StringUtils.splitJid(lastLoginInfo);
                        requestMap.put("uid", userInfo[0]);
                        requestMap.put("cid", userInfo[1]);
                    }
                    requestMap.put("actionTag", actionTag);
                    requestMap.put("puse", "mga");
                    requestMap.put("msg", patchErrorInfo);
                    requestMap.put("type", patchErrorInfo.getType());
                    requestBody = JsonUtil.toJson(requestMap);

                    RequestBody body = RequestBody.create(jsonMediaType, requestBody);
                    Request request = new Request.Builder()
                            .url(buildUrl(upgradeResultPath))
                            .header(contentTypeHeader, "application/json; charset=utf-8")
                            .post(body)
                            .build();
                    Logger.debug(logTag, "upload dc request =" + requestBody);
                    response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        HashMap<String, Object> responseMap = (HashMap<String, Object>) JsonUtil.fromReader(response.body().charStream(), HashMap.class);
                        Logger.debug(logTag, "upload dc success =" + responseMap);
                    }
                } catch (IOException e) {
                    Logger.debug(logTag, "upload dc info \n" + e.getLocalizedMessage());
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private String buildUrl(String path) {
        return baseUrl + path;
    }

    /**
     * deviceId and resource are not set here, so they stay null and default Gson omits them. Both
     * OS fields carry the release string.
     */
    PatchRequest buildRequest(PatchData data) {
        PatchRequest request = new PatchRequest();
        request.setPatchVersion(data.newPatchVersion);
        request.setAppId("YOUR_APP_ID");
        request.setChannelId(AppHelper.resolveChannel());
        request.setOsName(Build.VERSION.RELEASE);
        request.setOsVersion(Build.VERSION.RELEASE);
        request.setAppVersion(getAppVersion());
        request.setConfiguration("release");
        request.setDeviceModel(Build.MODEL);
        request.setManufacturers(Build.MANUFACTURER);
        return request;
    }

    /**
     * Limited to HTTP/1.1, uses the system proxy selector plus the socket factory and hostname
     * verifier from SslUtils, and retries on connection failure. Read and write timeouts stay at
     * OkHttp defaults.
     */
    OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .proxySelector(ProxySelector.getDefault())
                .sslSocketFactory(SslUtils.getSslContext().getSocketFactory())
                .hostnameVerifier(SslUtils.getHostnameVerifier())
                .retryOnConnectionFailure(true)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Joins versionName and versionCode with a dot; for example, 3.2.1 and 45 give 3.2.1.45.
     * Returns an empty string if the package lookup fails.
     */
    public String getAppVersion() {

        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (Exception e) {
            // version stays empty
        }
        return appVersion;
    }
}
