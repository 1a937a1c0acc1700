/*
 * Static helpers for the push workflow. saveOfflineMsgUploadInfo writes a snapshot of device, app,
 * push token and account details to the "IxrarelOfflineMsgUpload" preferences.
 * uploadOfflineMsgInfo reads that snapshot back, builds a JSON report and posts it on a background
 * task to a production or test endpoint. The other helpers bind or unbind a push alias made by
 * hashing device id plus login id, start IxrarelMobileService when it is not among the running
 * services, and report push registration to the platform gateway. If the snapshot was never saved,
 * the upload carries empty strings and goes to the production URL.
 */
package com.ixrarel.mobile.android.push.jingoalpush;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalin.campo.WebUrlUtils;
import com.ixrarel.mobile.android.baseui.IxrarelMobileService;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.patch.json.JsonUtil;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.push.receiver.PushLogoutHelper;
import com.ixrarel.mobile.android.ac.codec.HashUtil;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.push.channel.PushChannelManager;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import http.client.SslUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * 个推Manager(包含业务逻辑)
 *
 */

public class IxrarelPushMessageManager {

    private static final String TAG = "PushService";

    // 生产地址
    private static final String URL = "https://logs.example/agent/log/logsend";

    // 测试地址
    private static final String TESTURL = "https://192.168.10.152:8445/agent/log/logsend";

    /**
     * The product and action tags are written into every upload message to label it as a received
     * push message.
     */
    private static final String PRODUCTTAG = "getuiMessage";

    private static final String ACTIONTAG = "receiveMessage";

    /**
     * Connect timeout in seconds, used by createReqClient. The read and write timeouts keep the
     * OkHttp defaults.
     */
    private static final int TIMEOUT = 30;      //超时(s)

    /**
     * Captures the current values so a later upload can report them without the live session.
     * MODE_MULTI_PROCESS lets another process that shares the file see them. osName and appID are
     * fixed strings rather than values read from the device.
     */
    public static void saveOfflineMsgUploadInfo() {
        Context context = AppHelper.getContext();
        String deviceId = AppHelper.getApplication().getAppDeviceId();
        String mobileType = ContactHelper.getInstance(context).getModel();
        String osVersion = ContactHelper.getInstance(context).getOsVersion();
        String appVersion = ContactHelper.getInstance(context).getAppVersion();
        String clientId = PushChannelManager.getToken(context);
        // uid and cid both come from the same account value: one is its user id and the other its
        // domain.
        String uid = CommonUtils.getAccountUserId(UserSession.getInstance().getAccount());
        String cid = CommonUtils.getAccountDomain(UserSession.getInstance().getAccount());
        String ip = com.g.b.e_2.a(context);

        // 是否生产环境(true:生产)
        boolean isRelease = MapConfig.getInstance().isRelease();

        // This is the same named store that uploadOfflineMsgInfo reads and that the receiver's
        // command_register handler updates with clientID.
        UserPreferences prefStore = new UserPreferences(context, Context.MODE_MULTI_PROCESS, "IxrarelOfflineMsgUpload");
        prefStore.putString("deviceID", deviceId);
        prefStore.putString("mobileType", mobileType);
        prefStore.putString("osName", "mga");
        prefStore.putString("osVersion", osVersion);
        prefStore.putString("appVersion", appVersion);
        prefStore.putString("clientID", clientId);
        prefStore.putString("appID", "Nimbus");
        prefStore.putString("uid", uid);
        prefStore.putString("cid", cid);
        prefStore.putString("ip", ip);
        prefStore.putBoolean("isRelease", isRelease);

    }

    /**
     * Reads the saved snapshot and builds a three-level bean: the topic at the top, a message with
     * time, account and tag fields, and a target tag with device and client details. Missing keys
     * become empty strings. isRelease defaults to true, so an empty store sends to the production
     * endpoint.
     */
    public static void uploadOfflineMsgInfo() {

        Context context = AppHelper.getContext();

        UserPreferences prefStore = new UserPreferences(context, Context.MODE_MULTI_PROCESS, "IxrarelOfflineMsgUpload");
        String deviceId = prefStore.getString("deviceID", "");
        String mobileType = prefStore.getString("mobileType", "");
        String osName = prefStore.getString("osName", "");
        String osVersion = prefStore.getString("osVersion", "");
        String appVersion = prefStore.getString("appVersion", "");
        String clientId = prefStore.getString("clientID", "");
        String appId = prefStore.getString("appID", "");
        String uid = prefStore.getString("uid", "");
        String cid = prefStore.getString("cid", "");
        String ip = prefStore.getString("ip", "");
        boolean isRelease = prefStore.getBoolean("isRelease", true);

        Logger.info(TAG, "get sp info：" + " " + deviceId + ", "
                + mobileType + ", "
                + osName + ", "
                + osVersion + ", "
                + appVersion + ", "
                + clientId + ", "
                + appId + ", "
                + uid + ", "
                + cid + ", "
                + ip);

        IxrarelPushMessageUploadBean bean = new IxrarelPushMessageUploadBean();
        IxrarelPushMessageUploadBean.MsgBean msg = new IxrarelPushMessageUploadBean.MsgBean();
        IxrarelPushMessageUploadBean.MsgBean.TargetTagBean targetTagBean = new IxrarelPushMessageUploadBean.MsgBean.TargetTagBean();

        bean.setTopic("mobile.action");

        msg.setTime(com.g.a.a_2.e());
        msg.setCid(cid);
        msg.setUid(uid);
        msg.setProductTag(PRODUCTTAG);
        msg.setActionTag(ACTIONTAG);
        msg.setPuse("web_js");
        msg.setIp(ip);

        targetTagBean.setDeviceID(deviceId);
        targetTagBean.setMobileType(mobileType);
        targetTagBean.setOsName(osName);
        targetTagBean.setOsVersion(osVersion);
        targetTagBean.setAppVersion(appVersion);
        targetTagBean.setClientID(clientId);
        targetTagBean.setAppID(appId);

        // msg is attached to bean before its target tag is set. It is the same object, so the
        // serialized bean still contains the target tag.
        bean.setMsg(msg);
        msg.setTargetTag(targetTagBean);

        // Example: a stored isRelease of false sends to TESTURL, and true or an absent key sends
        // to URL.
        String url;
        // 判断是否生产环境
        if (isRelease) {
            url = URL;
        } else {
            url = TESTURL;
        }
        Logger.info(TAG, "url =" + url);

        // Returns at once, because the HTTP call runs on AsyncTaskRunner.
        sendOfflineMsgRecvInfo(bean, url);

    }

    /**
     * Serialises bean with JsonUtil and posts it as JSON inside a SafeRunnable on AsyncTaskRunner.
     * A successful response is parsed into a HashMap only for logging. An IOException is logged
     * and dropped; the only retry is OkHttp's own retry on connection failure.
     */
    private static void sendOfflineMsgRecvInfo(final IxrarelPushMessageUploadBean bean, final String url) {
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {

                OkHttpClient okHttpClient = null;
                Response response = null;
                try {
                    // A fresh client is built for every upload, so uploads share no connection
                    // pool.
                    okHttpClient = createReqClient();
                    String requestContent = JsonUtil.toJson(bean);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                            requestContent);
                    Request request = new Request.Builder()
                            .url(url)
                            .header("Content-Type", "application/json; charset=utf-8")
                            .post(body)
                            .build();
                    Logger.info(TAG, "upload offline msg recv request =" + requestContent);
                    response = okHttpClient.newCall(request).execute();
                    // A non-2xx response is not logged; its body is only closed.
                    if (response.isSuccessful()) {
                        String responseContent = response.body().string();
                        Logger.info(TAG, "upload offline msg recv success =" + JsonUtil.fromJson(responseContent, HashMap.class));
                    }
                    response.body().close();
                } catch (IOException e) {
                    Logger.info(TAG, "upload offline msg recv info \n" + e.getLocalizedMessage());
                } finally {
                    // Releases the body if an exception was thrown after execute returned.
                    if (response != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Builds a new client per upload with HTTP/1.1 only, the default proxy, the SSL socket factory
     * and hostname check from SslUtils, and a 30-second timeout.
     */
    private static OkHttpClient createReqClient() {
        OkHttpClient httpclient = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))//只使用HTTP/1.1
                .proxySelector(ProxySelector.getDefault())//设置代理
                .sslSocketFactory(SslUtils.getSslContext().getSocketFactory())//设置SSL
                .hostnameVerifier(SslUtils.getHostnameVerifier())//设置HostName校验
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)//设置超时时间
                .build();
        return httpclient;
    }

    /**
     * Scans every running service, since the limit is Integer.MAX_VALUE, for IxrarelMobileService.
     */
    public static boolean checkAtteState() {
        Context context = AppHelper.getContext();
        ActivityManager myManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean isWork = false;
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        // The loop keeps scanning after a match; the result only says whether any entry matched.
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.ixrarel.mobile.android.baseui.IxrarelMobileService".equals(runningService.get(i).service.getClassName())) {
                isWork = true;
            }
        }
        return isWork;
    }

    /**
     * setClass makes the intent explicit, on top of the action string. On Android O and later a
     * background start needs startForegroundService, and the started service must then call
     * startForeground within the system's time limit.
     */
    public static void openAtteService() {
        Context context = AppHelper.getContext();
        Intent intent = new Intent("com.ixrarel.mobile.android.baseui.IxrarelMobileService");
        intent.setClass(context, IxrarelMobileService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Binds an alias equal to the hash of device id followed by login id. unregistPushServer uses
     * the same formula, so the alias can be unbound later. With an empty loginId nothing is bound,
     * but the id is still traced. getLoginInfo must not return null here.
     */
    public static void bindGetui() {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();

        // 设置别名
        if (!TextUtils.isEmpty(loginInfo.loginId)) {
            Context context = AppHelper.getContext();
            String deviceId = PatchApplication.getInstance().getAppDeviceId();
            // Example: device id "D1" and login id "42" give "D142", which is then hashed.
            String tag = deviceId + loginInfo.loginId;
            String hashTag = new HashUtil().hash(tag);
            PushChannelManager.bindAlias(context, deviceId, hashTag);
        }

        Logger.trace("LoginId=" + loginInfo.loginId);
    }

    /**
     * Sends status 1 with the current channel type, the counterpart of the 0 sent from
     * unregistPushServer.
     */
    public static void registPushServer(Context context) {
        requestPushServer(1, PushChannelManager.getChannelType(context));
    }

    /**
     * Runs only when a ChatDataManager instance and login info both exist. It stops push through
     * PushLogoutHelper, unbinds the hashed alias, unregisters the channel and drops the stored
     * clientID. For login type 2 it then reports status 0 to the gateway.
     */
    public static void unregistPushServer() {
        Context context = AppHelper.getContext();
        if (ChatDataManager.getInstance() != null
                && UserSession.getInstance().getLoginInfo() != null) {

            //1.取消注册（向push服务器管理组发起取消请求）
            PushLogoutHelper.logoutAndStopPush((byte) PushChannelManager.getChannelType(context));

            LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();

            String deviceId = PatchApplication.getInstance().getAppDeviceId();
            String tag = deviceId + loginInfo.loginId;
            String hashTag = new HashUtil().hash(tag);
            PushChannelManager.unbindAlias(context, deviceId, hashTag);
            PushChannelManager.unregister(context);

            UserPreferences prefStore = new UserPreferences(context, Context.MODE_MULTI_PROCESS, "IxrarelOfflineMsgUpload");
            prefStore.putString("clientID", AppUtils.userId);
            prefStore.remove("clientID");
            // Login type 2 is the only type that command_register registers with the gateway, so
            // it is the only one told about the unregister.
            if (loginInfo.loginType == 2) {
                requestPushServer(0, PushChannelManager.getChannelType(context));
            }
        }
    }

    //向push服务器管理组发起的消息请求
    public static void requestPushServer(final int status, final int pushClientType) {
        // Ensures the gateway base URL ends with a slash and hashes device id plus login id into a
        // tag that is only logged. It then posts a one-element JSON array to the
        // person.account.pushServer proxy. The call runs on the Rx io scheduler, and both outcomes
        // are only logged. getLoginInfo must not return null.
        final Context context = AppHelper.getContext();
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();

        String url = WebUrlUtils.ensureTrailingSlash(UrlConfigManager.getInstance().getUrlConfig().getServerInfo().getPlatformUrl());
        String deviceId = PatchApplication.getInstance().getAppDeviceId();
        String userIdPlusDeviceId = deviceId + loginInfo.loginId;
        HashUtil hashUtil = new HashUtil();
        String tag = hashUtil.hash(userIdPlusDeviceId);
        Logger.debug(TAG, "tag=" + tag);
        // The token is the push client token that command_register stores in AppUtils.userId.
        String token = AppUtils.userId;

        // Example: token "abc", status 1 and channel 2 give the body
        // [{"token":"abc","status":"1","app":"nimbus_release","channel":"2"}].
        ApiClient.getInstance(context).getPlatformService(url).getGatewayApi()
                .proxyRequest("person.account.pushServer",
                        "[{\"token\":\"" + token + "\",\"status\":\"" + status + "\",\"app\":\"nimbus_release\",\"channel\":\"" + pushClientType + "\"}]")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SuccessSubscriber<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        Logger.error(TAG, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e.getMessage());
                    }
                });

    }


}
