/*
 * Receives custom push messages from the Umeng library. When the custom payload is exactly "ping",
 * it asks ServiceStarter to start the message service; any other payload is only logged.
 */
package com.ixrarel.rouse.umeng;

import android.content.Context;
import android.util.Log;

import com.ixrarel.push.log.PushLog;
import com.ixrarel.rouse.ServiceStarter;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {

        Log.i("ixrarel_rouse", "receive umeng message : " + msg.custom);

        // An exact, case-sensitive match; a null payload simply does not match.
        if ("ping".equals(msg.custom)) {

            PushLog.writeLog("umeng_message", "receive ping from umeng , will start service !");

            ServiceStarter.startMsgService(context);
        }
    }
}
