/*
 * Loads saved push settings into the static PushState and broadcasts push-related events. initData
 * reads the saved login, a server list stored as JSON, an inbox switch and per-user values from a
 * preferences file named after the user's jid. It then builds the server list with the stored
 * default address first and the others shuffled. The push flag ends up true only when the login
 * saves its password and both AppUtils.viewType and AppUtils.mediaType equal 1. saveConfigValue
 * writes the per-user keys that initData reads back.
 */
package com.ixrarel.mobile.android.pn.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.common.prefs.AppPreferences;
import com.ixrarel.mobile.android.common.prefs.UserPreferences;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pn.util.common.ShuffleUtils;

import java.util.List;
import java.util.Vector;

public class PushManager {
    static PushManager instance = null;

    /**
     * The single instance is created lazily on the first call.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private PushManager() {
    }

    /**
     * <pre>
     * 广播推送服务停止的消息，并清除本地的LoginInfo值
     * </pre>
     */
    public void notifyPushStopped(Context context) {
        Intent push = new Intent("ixrarel.mobile.pn.PushBroadcastReceiver");
        push.putExtra("SERVICE_FROM_FLAG", "PushManager");
        push.putExtra("SERVICE_STATUS_FLAG", false);
        context.getApplicationContext().sendBroadcast(push);

        // The in-memory login is cleared only after the stop broadcast has been sent.
        PushState.setLoginUser((LoginInfo) null);
    }

    /**
     * 广播推送服务 URL有改变的消息
     */
    public void notifyUrlChanged(Context context) {
        Intent url = new Intent("com.ixrarel.pn.PushURLChangeBroadCastReceiver");
        context.getApplicationContext().sendBroadcast(url);
    }

    /**
     * The value is stored as a decimal string under "MU_Config_Insert_<key>" in the file
     * "<jid>.db", and an empty or null jid writes nothing. For example, key 7 with value 1 stores
     * "1", which initData reads back as mediaType. Because byte is signed, (byte) 200 is stored as
     * "-56", and initData then ignores it as not positive.
     */
    public void saveConfigValue(Context context, String jid, int key, byte value) {
        if (!TextUtils.isEmpty(jid)) {
            String spName = jid + ".db";
            UserPreferences shareManager = new UserPreferences(context, 4, spName);
            shareManager.putString("MU_Config_Insert_" + key, String.valueOf(value));
        }
    }

    /**
     * Stores the byte in app-wide preferences, not in a per-user file.
     */
    public void saveConfigByte(Context context, byte value) {
        AppPreferences shareManager = new AppPreferences(context);
        shareManager.put("MS_Config_InsterData_11", value);
    }

    /**
     * <pre>
     * 读取推送配置并初始化推送状态，返回初始化之前的登录信息
     * </pre>
     */
    public LoginInfo initData(Context context) {
        // Holds the in-memory login from before this call, which is what initData returns.
        LoginInfo loginInfo = null;

        try {
            Vector<AppUtils.ValueBundle> addrs = new Vector<AppUtils.ValueBundle>();
            // The flag is reset first, so an early return or an exception leaves push switched
            // off.
            PushState.setPushFlag(false);
            AppPreferences shareManager = new AppPreferences(context, 4);
            loginInfo = PushState.getLoginUser();
            String userJson = shareManager.readString("MS_LoginInfo_ForPushService", "");
            Logger.info("PushManager.initData userJson empty=" + TextUtils.isEmpty(userJson));
            PushState.setLoginUser(JsonHelper.fromJson(LoginInfo.class, userJson));

            String pushSerJson = shareManager.getString("MS_PushServer_Query", "");
            Logger.info("PushManager.initData pushSerJson=" + pushSerJson);
            if (!TextUtils.isEmpty(pushSerJson)) {
                List<AppUtils.ValueBundle> tmpAddrs = JsonHelper.readList(AppUtils.ValueBundle.class, JsonParser.parseString(pushSerJson).getAsJsonObject(), "");
                if (tmpAddrs != null) {
                    for (AppUtils.ValueBundle vb : tmpAddrs)
                        addrs.add(vb);
                }
            }

            // The switch is on only when the stored int is exactly 1. A missing key reads as -1,
            // which turns it off.
            PushState.configEnabled = shareManager.getInt("MS_Config_Query_11", -1) == 1;
            // With no stored login this returns null instead of the earlier login and leaves the
            // server list and current server as they were.
            if (PushState.getLoginUser() == null) { return null; }

            String jid = PushState.getLoginUser().jid + ".db";
            Logger.info("sp name -> " + jid);
            UserPreferences userShareManager = new UserPreferences(context, 4, jid);
            Logger.info("PubConst.PushToken=" + AppUtils.userId);
            // parseInt throws on non-numeric stored text. The catch below then skips the rest,
            // including setting up the servers.
            int value = Integer.parseInt(userShareManager.getString("MU_Config_Insert_7", "-1"));
            Logger.info("value=" + value);
            // Only positive values override the AppUtils setting, so the default "-1" keeps the
            // current value.
            if (value > 0) AppUtils.mediaType = (byte) value;
            value = Integer.valueOf(userShareManager.getString("MU_Config_Insert_8", "-1"));
            Logger.info("value=" + value);
            if (value > 0) AppUtils.viewType = (byte) value;
            AppUtils.ValueBundle defAddr = new AppUtils.ValueBundle();
            String addr = userShareManager.getString("MU_Config_Insert_9", "");
            Logger.info("PushManager.initData addr=" + addr);
            if (!TextUtils.isEmpty(addr)) {
                // The parts are colon-separated: part 0 goes to first, part 1 to third and an
                // optional part 2 to second. For example, "a:b:c" gives first=a, third=b,
                // second=c. A value with no colon makes tmp[1] throw, and the catch below handles
                // it.
                String[] tmp = addr.split(":");
                defAddr.first = tmp[0];
                defAddr.third = tmp[1];
                if (tmp.length > 2) {
                    defAddr.second = tmp[2];
                }
            }
            // The loaded servers are shuffled, and then the default address is placed at index 0
            // and also made the current server. When no address is stored, a default with no
            // address parts filled in is still inserted.
            ShuffleUtils.shuffle(addrs);
            addrs.add(0, defAddr);
            PushState.setPushServer(defAddr);
            PushState.setPushServers(addrs);

            if (PushState.getLoginUser().savePswd) {
                if (AppUtils.viewType == 1 && AppUtils.mediaType == 1) {
                    PushState.setPushFlag(true);
                }
            }
            Logger.info("PushManager.initData 111");
        } catch (Exception ex) {
            // The exception is only logged, and initData still returns the earlier login.
            Logger.info("Start Push Faild: " + ex.getMessage());
        }
        Logger.info("PushManager.initData tempUser=" + loginInfo);
        return loginInfo;
    }

}
