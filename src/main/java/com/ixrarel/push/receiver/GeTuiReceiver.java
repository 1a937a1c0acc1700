/*
 * Receives GeTui SDK broadcasts, reads an int "action" code from the extras and rebroadcasts the
 * outcome on the shared ixrarel receiver action. Pass-through payloads become "message" intents
 * with client type 6, while the client ID and tag results become "command" intents carrying a
 * boolean command_result. The client ID is saved through PushPreferences before its command is
 * sent. Delivery here is one implicit broadcast limited by setPackage, not the per-receiver
 * explicit copies that BroadcastHelper sends.
 */
package com.ixrarel.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.push.R;
import com.ixrarel.push.util.PushPreferences;

/**
 * Turns each action code from the GeTui SDK into a broadcast on this app's ixrarel receiver
 * action. Action codes not handled here are ignored.
 */
public class GeTuiReceiver extends BroadcastReceiver {

    public GeTuiReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // An intent without an "action" extra gives getInt's default of 0, which matches no case
        // and is ignored.
        int action = bundle.getInt("action");

        switch (action) {
            case 10001:  // 透传数据

                byte[] payload = bundle.getByteArray("payload");

                // A missing payload sends nothing; otherwise new String decodes the bytes with the
                // platform default charset to form msg_content.
                if (payload != null){
                    Intent newIntent = new Intent("com.ixrarel.push.receiver.jingoalreceiver");
                    newIntent.setPackage(context.getPackageName());
                    newIntent.putExtra("push_client_type", 6);
                    newIntent.putExtra("msg_content", new String(payload));
                    newIntent.putExtra("message_type", "message");
                    context.sendBroadcast(newIntent);
                }
                break;

            case 10002:   // 获取ClientID
                String token = bundle.getString("clientid");

                Log.i("ixrarel_push_tag", "GT_TOKEN:" + token);

                // The token is stored under SPKeyGeTuiClientID before the broadcast, and the
                // register command always reports true here; the intent itself carries no token.
                PushPreferences.putString(context, "SPKeyGeTuiClientID", token);

                Intent intent1 = new Intent();
                intent1.setAction("com.ixrarel.push.receiver.jingoalreceiver");
                intent1.setPackage(context.getPackageName());
                intent1.putExtra("message_type", "command");
                intent1.putExtra("command_type", "command_register");
                intent1.putExtra("command_result", true);
                context.sendBroadcast(intent1);
                break;

            case 10009:   // 设置标签结果
                // The code arrives as a string and is parsed by Integer.valueOf below, which
                // throws NumberFormatException if it is null or not numeric, so no result is
                // broadcast then.
                String code = bundle.getString("code");// 获取操作结果
                Intent intent2 = new Intent();
                intent2.setAction("com.ixrarel.push.receiver.jingoalreceiver");
                intent2.setPackage(context.getPackageName());
                intent2.putExtra("message_type", "command");
                intent2.putExtra("command_type", "command_set_alias");

                // A tag result is reported to listeners as command_set_alias, and only 0 counts as
                // success; each listed nonzero code logs its own string resource and reports
                // false. For example, "20003" logs getui_settag_error_repeat and sends
                // command_result false. Codes outside the list reach default and send nothing.
                switch (Integer.valueOf(code)) {
                    case 0:
                        Log.i("ixrarel_push_tag", context.getString(R.string.getui_settag_success));
                        intent2.putExtra("command_result", true);
                        context.sendBroadcast(intent2);
                        break;
                    case 20001:
                        Log.i("ixrarel_push_tag", context.getString(R.string.getui_settag_error_count));
                        intent2.putExtra("command_result", false);
                        context.sendBroadcast(intent2);
                        break;
                    case 20002:
                        Log.i("ixrarel_push_tag", context.getString(R.string.getui_settag_error_frequency));
                        intent2.putExtra("command_result", false);
                        context.sendBroadcast(intent2);
                        break;
                    case 20003:
                        Log.i("ixrarel_push_tag", context.getString(R.string.getui_settag_error_repeat));
                        intent2.putExtra("command_result", false);
                        context.sendBroadcast(intent2);
                        break;
                    case 20004:
                        Log.i("ixrarel_push_tag", context.getString(R.string.getui_settag_error_unbind));
                        intent2.putExtra("command_result", false);
                        context.sendBroadcast(intent2);
                        break;
                    case 20005:
                        Log.i("ixrarel_push_tag", context.getString(R.string.getui_settag_error_exception));
                        intent2.putExtra("command_result", false);
                        context.sendBroadcast(intent2);
                        break;
                    case 20006:
                        Log.i("ixrarel_push_tag", context.getString(R.string.getui_settag_error_null));
                        intent2.putExtra("command_result", false);
                        context.sendBroadcast(intent2);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
