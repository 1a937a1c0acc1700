package com.ixrarel.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrarel.mobile.android.config.MapClientHolder;
import com.ixrarel.push.model.PushMessage;

/**
 * The app's receiver of the push channels' broadcasts (action "com.ixrarel.push.receiver.jingoalreceiver"):
 * a "message" of the Ixrarel channel (client type 5) carries a PushMessage as JSON and arrives as one; the
 * vendor channels' messages arrive as their text: a tapped Xiaomi (3), Huawei or GeTui (6) notification; a "command"
 * brings its type and result.
 */
public abstract class BasePushReceiver extends BroadcastReceiver {

    public abstract void onMessageReceived(Context context, String message);

    public abstract void onNotificationClicked(Context context, String message);

    public abstract void onNotificationArrived(Context context, PushMessage pushMessage);

    public abstract void onCommandResult(Context context, String commandName, boolean isSuccess);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("message_type");
        if ("message".equals(type)) {
            String content = intent.getStringExtra("msg_content");
            int clientType = intent.getIntExtra("push_client_type", 0);
            if (clientType == 5) {
                onNotificationArrived(context, MapClientHolder.getInstance().fromJson(content, PushMessage.class));
            } else if (clientType == 3 || clientType == 6) {
                // Xiaomi's, Huawei's and GeTui's (which forwards as Huawei's type, 6): their SDKs show the
                // notification and forward only the tap
                onNotificationClicked(context, content);
            } else {
                onMessageReceived(context, content);
            }
        } else if ("command".equals(type)) {
            onCommandResult(context, intent.getStringExtra("command_type"), intent.getBooleanExtra("command_result", false));
        }
    }
}
