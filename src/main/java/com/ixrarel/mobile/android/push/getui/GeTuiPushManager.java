/*
 * Builds and sends a push-diagnostics log record. saveGeTuiUploadInfo collects device, app,
 * account, network and push client ids into the "GETUI" preference store. uploadGeTuiInfo later
 * reads them back, assembles a GeTuiUploadBean and queues a GeTuiSendTask on ThreadPool with the
 * release or test URL. Upload depends only on what was stored, so it sends whatever the last save
 * left behind. checkAtteState and openAtteService detect and start the background service by its
 * class name.
 */
package com.ixrarel.mobile.android.push.getui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cn.dalderel.nuwa.Hack;

import com.common.analytics.Analytics;
import com.common.net.IpUtil;
import com.igexin.sdk.PushManager;
import com.ixrarel.mobile.android.baseui.IxrarelMobileService;
import com.ixrarel.mobile.android.chat.ChatNavigator;
import com.ixrarel.mobile.android.patch.AppContext;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.utils.account.AccountUtil;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.utils.phone.PhoneInfo;
import com.ixrarel.mobile.android.utils.prefs.PreferenceStore;
import com.ixrarel.mobile.android.utils.thread.ThreadPool;

import java.net.ProxySelector;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import k.j_2;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class GeTuiPushManager {

    /**
     * Used as the tag on every Logger.log line in this class.
     */
    private static final String TAG        = "getuiupload";

    private static final String TESTURL    = "https://192.168.10.152:8445/agent/log/logsend";
    private static final String URL        = "https://log-collector.example/agent/log/logsend";
    /**
     * PRODUCTTAG and ACTIONTAG are fixed tags written into every uploaded message.
     */
    private static final String PRODUCTTAG = "getuiMessage";
    private static final String ACTIONTAG  = "receiveMessage";

    public GeTuiPushManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Expects SessionManager to have a logged-in user, because the account is read directly from
     * getLoginUser(). The client id comes from the push SDK at call time, not from ClientInfo.
     */
    public static void saveGeTuiUploadInfo() {

        Context context = AppContext.getContext();
        //deviceID
        String deviceID = AccountUtil.getDeviceId(context);
        //mobileType
        String mobileType = PhoneInfo.getInstance(context).getMobileType();
        //osVersion
        String osVersion = PhoneInfo.getInstance(context).getOsVersion();
        //appVersion
        String appVersion = PhoneInfo.getInstance(context).getAppVersion();
        //clientID
        String clientID = PushManager.getInstance().getClientid(context);
        //uid
        String uid = SessionManager.getInstance().getLoginUser().account;
        // The uid and cid are both derived from the same account through ChatNavigator, and only
        // these derived values are stored.
        String validUid = ChatNavigator.getUid(uid);
        //cid
        String cid = ChatNavigator.getCid(uid);
        //ip
        String ip = IpUtil.getIpAddress(context);
        //isReleaseUrl
        boolean isReleaseUrl = AppContext.getAppConfig().isRelease;


        // The store name and mode match those the receiver and uploadGeTuiInfo use, so all three
        // share the same keys.
        PreferenceStore sp = new PreferenceStore(context, 4, "GETUI");
        sp.putString("deviceID", deviceID);
        sp.putString("mobileType", mobileType);
        // osName and appID are constants rather than values read from the device.
        sp.putString("osName", "mga");
        sp.putString("osVersion", osVersion);
        sp.putString("appVersion", appVersion);
        sp.putString("clientID", clientID);
        sp.putString("appID", "ExampleApp");
        sp.putString("uid", validUid);
        sp.putString("cid", cid);
        sp.putString("ip", ip);
        // Later decides whether uploadGeTuiInfo posts to URL or TESTURL.
        sp.putBoolean("isRelease", isReleaseUrl);
    }


    /**
     * Reads each field back with defaults. If nothing was ever saved, every string is empty and
     * isRelease defaults to true, so an empty record goes to the release URL.
     */
    public static void uploadGeTuiInfo() {

        PreferenceStore sp = new PreferenceStore(AppContext.getContext(), 4, "GETUI");
        String deviceID = sp.getString("deviceID", "");
        String mobileType = sp.getString("mobileType", "");
        String osName = sp.getString("osName", "");
        String osVersion = sp.getString("osVersion", "");
        String appVersion = sp.getString("appVersion", "");
        String clientID = sp.getString("clientID", "");
        String appID = sp.getString("appID", "");
        String uid = sp.getString("uid", "");
        String cid = sp.getString("cid", "");
        String ip = sp.getString("ip", "");
        boolean isRelease = sp.getBoolean("isRelease", true);

        Logger.log(TAG,
            "get sp info： " + deviceID + ", " + mobileType + ", " + osName + ", " + osVersion + ", " + appVersion + ", "
                + clientID + ", " + appID + ", " + uid + ", " + cid + ", " + ip);

        // The upload bean holds the msg bean, which in turn holds the targetTag bean with the
        // device fields.
        GeTuiUploadBean geTuiUploadBean = new GeTuiUploadBean();
        GeTuiUploadBean.MsgBean msgBean = new GeTuiUploadBean.MsgBean();
        GeTuiUploadBean.MsgBean.TargetTagBean targetTag = new GeTuiUploadBean.MsgBean.TargetTagBean();

        //topic
        geTuiUploadBean.setTopic("mobile.action");
        //time
        msgBean.setTime(Analytics.getCurrentTime());
        //cid
        msgBean.setCid(cid);
        //uid
        msgBean.setUid(uid);
        //productTag
        msgBean.setProductTag(PRODUCTTAG);
        //actionTag
        msgBean.setActionTag(ACTIONTAG);
        //puse
        msgBean.setPuse("web_js");
        //ip
        msgBean.setIp(ip);

        //targetTag
        targetTag.setDeviceID(deviceID);
        targetTag.setMobileType(mobileType);
        targetTag.setOsName(osName);
        targetTag.setOsVersion(osVersion);
        targetTag.setAppVersion(appVersion);
        targetTag.setClientID(clientID);
        targetTag.setAppID(appID);

        geTuiUploadBean.setMsg(msgBean);
        msgBean.setTargetTag(targetTag);

        String url;
        // For example, isRelease = false, as stored from a non-release app config, selects
        // TESTURL.
        if (isRelease) {
            url = URL;
        } else {
            url = TESTURL;
        }

        Logger.log(TAG, "url =" + url);

        // Returns right away; the network send happens on a ThreadPool thread.
        sendGeTuiInfo(geTuiUploadBean, url);

    }

    /**
     * Passed to the OkHttp builder together with TimeUnit.SECONDS, so it means 30 seconds.
     */
    private static final int TIMEOUT = 30;

    /**
     * Keeps the network request off the caller's thread. Each call creates a separate task.
     */
    private static void sendGeTuiInfo(GeTuiUploadBean bean, String url) {
        GeTuiSendTask geTuiSendTask = new GeTuiSendTask(bean, url);
        ThreadPool.execute(geTuiSendTask);
    }


    /**
     * Builds a new client on each call, limited to HTTP/1.1, with the system default proxy
     * selector and a socket factory from j_2.
     */
    static OkHttpClient createReqClient() {

        return new OkHttpClient.Builder().protocols(Collections.singletonList(Protocol.HTTP_1_1))
            .proxySelector(ProxySelector.getDefault())
            .sslSocketFactory(j_2.a().getSocketFactory()).a(j_2.b()).a(true).a(TIMEOUT, TimeUnit.SECONDS).build();
    }

    /**
     * 判断JingoalMobileService是否开启
     */
    public static boolean checkAtteState() {

        Context context = AppContext.getContext();
        boolean isAtteServiceWork = false;
        ActivityManager myManager = (ActivityManager) context.getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service so that no entry is cut off by the
        // limit.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
            .getRunningServices(Integer.MAX_VALUE);
        // Matches by full class-name string, so renaming or moving IxrarelMobileService without
        // updating this literal makes the check always false.
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.ixrarel.mobile.android.baseui.IxrarelMobileService"
                .equals(runningService.get(i).service.getClassName())) {
                // The loop does not break on a match, but the result is the same. An empty list
                // leaves the flag false.
                isAtteServiceWork = true;
            }
        }

        return isAtteServiceWork;
    }

    /**
     * 打开JingoalMobileService
     */
    public static void openAtteService() {

        Context context = AppContext.getContext();
        // The action string is the service's class name, and setClass makes the intent explicit to
        // that component.
        Intent intent = new Intent("com.ixrarel.mobile.android.baseui.IxrarelMobileService");
        intent.setClass(context, IxrarelMobileService.class);
        context.startService(intent);

    }
}
