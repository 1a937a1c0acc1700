/*
 * Routes broadcasts from the push SDK by the integer "action" extra. A pass-through message has
 * its byte payload decoded, parsed into a PushMessage and posted to a MessageHandler. A client-id
 * broadcast stores the id in the static ClientInfo field and in the "GETUI" preference store, then
 * starts the background service if it is not already running. The constructor restores PushConfig
 * login info from preferences when none is set.
 */
package com.ixrarel.mobile.android.push.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.client.ClientInfo;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.login.LoginInfo;
import com.ixrarel.mobile.android.patch.AppContext;
import com.ixrarel.mobile.android.pn.config.PushConfig;
import com.ixrarel.mobile.android.pushmessage.PushMessage;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.utils.prefs.PreferenceStore;
import com.ixrarel.mobile.android.utils.prefs.PreferenceStoreWriter;

public class GeTuiMsgBroadCastReceiver extends BroadcastReceiver {

    /**
     * Holds the Context of the most recent broadcast and is reassigned at the start of every
     * onReceive, before any message is posted.
     */
    Context       context;
    Handler handler = new MessageHandler(this);


    public GeTuiMsgBroadCastReceiver() {
        // Login info is loaded only when PushConfig has none; if the preference key is absent, the
        // empty-string default is what gets passed to fromJson.
        if (PushConfig.getLoginInfo() == null) {
            PushConfig.setLoginInfo(JsonHelper.fromJson(LoginInfo.class, new PreferenceStoreWriter(AppContext.getContext(), 4)
                .getString("MS_LoginInfo_ForPushService", "")));
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();

        // getInt returns 0 when "action" is missing, so such broadcasts reach the default branch
        // and do nothing.
        int status = bundle.getInt("action");

        switch (status) {
            case 10001: // 收到透株消息
                String taskId = bundle.getString("taskid");
                String messageId = bundle.getString("messageid");
                Logger.print("onReceive taskid: " + taskId);
                Logger.print("onReceive messageid: " + messageId);
                byte[] payload = bundle.getByteArray("payload");
                // A broadcast without a payload posts nothing to the handler. The bytes are
                // decoded with the platform default charset, which is UTF-8 on Android.
                if (payload != null) {
                    String data = new String(payload);
                    Logger.print("pushData: " + data);
                    PushMessage msg = MessageParser.parse(data);
                    // The parsed message travels as obj with what = 1 and is dispatched on the
                    // handler's looper, not inside onReceive.
                    handler.obtainMessage(1, msg).sendToTarget();
                }
                break;
            case 10002: // 获取到clientid
                // This uses the same store name, mode and "clientID" key that saveGeTuiUploadInfo
                // later writes, so whichever of the two runs last decides the stored value.
                ClientInfo.clientId = bundle.getString("clientid");

                PreferenceStore sp = new PreferenceStore(context, 4, "GETUI");
                sp.putString("clientID", ClientInfo.clientId);

                Logger.print("onReceive clientID=" + ClientInfo.clientId);

                // Starts IxrarelMobileService only when it is not already in the running-service
                // list.
                if (!GeTuiPushManager.checkAtteState()) {
                    // Passing the check on the line above means no service entry matched, so a
                    // start is requested.
                    GeTuiPushManager.openAtteService();
                }
                break;

            default:
                break;
        }
    }

}
