/*
 * Adapts MiPush SDK callbacks into ixrarel broadcasts sent through BroadcastHelper. A clicked
 * notification is forwarded as a "message" intent with its content, while results for register,
 * set-alias and unset-alias become "command" intents whose command_result is true only when the
 * SDK result code is 0. The registration ID from a register result is also saved through
 * PushPreferences.
 */
package com.ixrarel.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.push.util.BroadcastHelper;
import com.ixrarel.push.util.PushPreferences;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Turns MiPush callbacks into this app's ixrarel broadcasts, using client type 3 for clicked
 * messages.
 */
public class XiaomiReceiver extends PushMessageReceiver {

    public XiaomiReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        Intent intent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
        intent.putExtra("push_client_type", 3);
        intent.putExtra("msg_content", message.getContent());
        intent.putExtra("message_type", "message");
        BroadcastHelper.broadcastToReceivers(context, intent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        Log.v("ixrarel_push_tag", "onCommandResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument carries the value of interest, such as the ID logged and
        // saved for register; a null or empty argument list gives null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        Intent intent = new Intent();
        intent.setAction("com.ixrarel.push.receiver.jingoalreceiver");
        intent.putExtra("message_type", "command");

        if ("register".equals(command)) {

            Log.i("ixrarel_push_tag", "XM_TOKEN:" + cmdArg1);

            // The first argument is saved before the result code is checked, so it is written for
            // failed registrations as well.
            PushPreferences.putString(context, "SPKeyXiaomiRegId", cmdArg1);

            intent.putExtra("command_type", "command_register");
            if (message.getResultCode() == 0L) {
                intent.putExtra("command_result", true);
            } else {
                intent.putExtra("command_result", false);
            }
            BroadcastHelper.broadcastToReceivers(context, intent);
        } else if ("set-alias".equals(command)) {

            intent.putExtra("command_type", "command_set_alias");
            if (message.getResultCode() == 0L) {
                intent.putExtra("command_result", true);
            } else {
                // Both %s here and %1$s below take the first format argument, the failure reason
                // from the SDK.
                String log = String.format("Set alias fail for %s.", message.getReason());
                intent.putExtra("command_result", false);

                Log.e("ixrarel_push_tag", log);
            }
            BroadcastHelper.broadcastToReceivers(context, intent);
        } else if ("unset-alias".equals(command)) {

            // unset-alias is reported to listeners as command_delete_alias; any other command
            // falls through with the intent built but never sent.
            intent.putExtra("command_type", "command_delete_alias");
            if (message.getResultCode() == 0L) {
                intent.putExtra("command_result", true);
            } else {
                String log = String.format("Unset alias fail for %1$s.", message.getReason());
                intent.putExtra("command_result", false);

                Log.e("ixrarel_push_tag", log);
            }
            BroadcastHelper.broadcastToReceivers(context, intent);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only delegates to the base class, adding no broadcast of its own.
        super.onReceiveRegisterResult(context, message);
    }
}
