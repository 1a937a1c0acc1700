/*
 * Handles messages delivered to the Umeng message service by reading the intent's "body" extra. A
 * body of exactly "ping" starts the message service through ServiceStarter; anything else,
 * including a missing body, is only logged.
 */
package com.ixrarel.rouse.umeng;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrarel.push.log.PushLog;
import com.ixrarel.rouse.ServiceStarter;
import com.umeng.message.UmengMessageService;

public class RecvPingService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {

        String msgstring = intent.getStringExtra("body");

        Log.i("ixrarel_rouse", "receive umeng message : " + msgstring);

        if ("ping".equals(msgstring)) {

            PushLog.writeLog("umeng_message", "receive ping from umeng , will start service !");

            ServiceStarter.startMsgService(context);
        }
    }
}
