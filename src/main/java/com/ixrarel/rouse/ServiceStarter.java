/*
 * Decides whether to launch IxrarelMsgSystemService and sends the start or stop command.
 * startMsgService first logs the values it decides on. It starts the service only when a context
 * is given, the push channel type is 5, push is enabled and isServiceRunning2 finds no running
 * instance in this package. stopMsgService sends the stop command with no checks.
 */
package com.ixrarel.rouse;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.push.log.PushLog;
import com.ixrarel.push.service.IxrarelMsgSystemService;

import java.util.List;

/**
 * Shared entry point used by the sync service and both ping handlers to start
 * IxrarelMsgSystemService.
 */
public class ServiceStarter {

    /**
     * 检测本应用中指定的Service是否正在运行
     */
    public static boolean isServiceRunning2(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for every running service the ActivityManager reports; a null or empty list counts
        // as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            // Both the class name and the package must match, so a same-named class belonging to
            // another app does not count.
            if (serviceList.get(i).service.getClassName().equals(className) == true
                    && TextUtils.equals(serviceList.get(i).service.getPackageName(), mContext.getPackageName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void startMsgService(Context context) {


        // The logged values come from the same calls as the guard below, so the log shows which
        // condition skipped a start.
        String info = String.format("context = %s , IxrarelPushManager.getClientType = %s" +
                " , IxrarelPushManager.isPushEnable = %s , !isServiceRunning(IxrarelMsgSystemService) = %s ", context,
                PushChannelManager.getChannelType(context), PushChannelManager.isPushEnabled(context), !isServiceRunning2(context,
                        IxrarelMsgSystemService.class.getName()));

        Log.i("ixrarel_rouse", info);

        PushLog.writeLog("umeng_message", info);

        // Any one of these conditions skips the start; the running check keeps repeated pings from
        // sending further start commands to a live service.
        if (context == null
                || PushChannelManager.getChannelType(context) != 5
                || !PushChannelManager.isPushEnabled(context)
                || isServiceRunning2(context,
                IxrarelMsgSystemService.class.getName())) {
            PushLog.logConnection("don't need to start the msgsystem service ！");
            return;
        }

        Intent i = new Intent(context, IxrarelMsgSystemService.class);
        i.setAction("com.ixrarel.push.service.MSG_SYSTEM");
        context.startService(i);

        Log.i("ixrarel_rouse", "send command to start msgsystem service !");
        PushLog.logConnection("send command to start msgsystem service !");
    }


    /**
     * Sends the stop even if the service is not running, and no channel or enable check applies
     * here.
     */
    public static void stopMsgService(Context context) {

        Intent i = new Intent(context, IxrarelMsgSystemService.class);
        i.setAction("com.ixrarel.push.service.MSG_SYSTEM");
        context.stopService(i);

        Log.i("ixrarel_rouse", "send command to stop msgsystem service !");
        PushLog.logConnection("send command to stop msgsystem service !");
    }

}
