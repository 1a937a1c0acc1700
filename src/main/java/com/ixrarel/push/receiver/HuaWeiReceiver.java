/*
 * Turns Huawei push agent callbacks into command broadcasts on the ixrarel action, delivered as
 * one explicit copy per matching receiver through BroadcastHelper. A token callback reports a
 * successful registration and saves the token through PushPreferences, and a plugin response event
 * with report type 2 reports the result of setting the alias.
 */
package com.ixrarel.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.dalderel.nuwa.Hack;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.ixrarel.push.util.BroadcastHelper;
import com.ixrarel.push.util.PushPreferences;

public class HuaWeiReceiver extends PushEventReceiver {

    public HuaWeiReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 华为Push返回的token回调
     * @param context Context
     * @param token token
     * @param extras Bundle
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {

        // Registration is always reported as successful, and the intent does not carry the token;
        // the token is only logged and saved under SPKeyHuaweiToken.
        Intent intent = new Intent();
        intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
        intent.putExtra("message_type", "command");
        intent.putExtra("command_type", "command_register");
        intent.putExtra("command_result", true);
        BroadcastHelper.broadcastToReceivers(context, intent);

        Log.i("ixrarel_push_tag", " HW_TOKEN:" + token);

        PushPreferences.putString(context, "SPKeyHuaweiToken", token);
    }

    /**
     * 华为Push事件回调函数
     * @param context Context
     * @param event 事件
     * @param extras Bundle
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {

        Log.i("ixrarel_push_tag", "onEvent receive callback event!");

        if(PushReceiver.Event.PLUGINRSP.equals(event)) {
            // Missing extras fall back to -1 and false, so an event without a report type sends
            // nothing and one without the success flag reports failure.
            int getReportType = extras.getInt("reportType", -1);
            boolean isSuccessed = extras.getBoolean("isReportSuccess", false);

            if (2 == getReportType) {
                Intent intent = new Intent();
                intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
                intent.putExtra("message_type", "command");
                intent.putExtra("command_type", "command_set_alias");
                intent.putExtra("command_result", isSuccessed);
                BroadcastHelper.broadcastToReceivers(context, intent);
            }
        }
    }
}
