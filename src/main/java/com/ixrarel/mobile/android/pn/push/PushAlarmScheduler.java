/*
 * Starts and stops the notification service and drives a repeating wake-up alarm that broadcasts a
 * keep-alive intent every 30 seconds. The AlarmManager and the PendingIntent are created lazily
 * and cached in fields. When none is cached, stopHeartbeat builds an identical PendingIntent, so
 * cancel matches the one that startHeartbeat registered. The push constants are fixed in
 * initConstants, which the constructor calls. PushState.getController holds a shared instance.
 */
package com.ixrarel.mobile.android.pn.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.pn.service.NotificationService;

public final class PushAlarmScheduler {
    private Context context = null;

    // 推送相关定时操作使用的AlarmManager
    AlarmManager alarmManager;

    /**
     * Cached broadcast PendingIntent for the keep-alive alarm. The same object is handed to
     * setRepeating and to cancel.
     */
    PendingIntent keepAliveIntent = null;

    private String appKey;

    private String pushTag;

    private String pushGroup;

    /**
     * <pre>
     * 构建一个PushAlarmScheduler对象
     * </pre>
     */
    public PushAlarmScheduler(Context context) {
        this.context = context;
        // The constants are set here so the getters never return null on a new instance.
        initConstants();
    }

    public void initConstants() {
        this.appKey = "YOUR_PUSH_APP_KEY";
        this.pushTag = "pns1";
        this.pushGroup = "mgapn";
    }

    /**
     * <pre>
     * 启动用于PUSH服务的Service
     * </pre>
     */
    public void startPushService() {
        Logger.info("---------------------Start Push Service---------------------");
        Intent push = new Intent("com.ixrarel.mobile.android.pn.service.NotificationService");
        push.setClass(context, NotificationService.class);
        // On Android 8.0 (API 26) and above, a service started from the background must use
        // startForegroundService, and that service must then call startForeground shortly after.
        // Older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(push);
        } else {
            context.startService(push);
        }
    }

    /**
     * <pre>
     * 停止推送服务
     * </pre>
     */
    public void stopPushService() {
        Logger.info("---------------------Stop Push Service---------------------");
        Intent push = new Intent("com.ixrarel.mobile.android.pn.service.NotificationService");
        push.setClass(context, NotificationService.class);
        context.stopService(push);
    }

    public String getPushGroup() {
        return this.pushGroup;
    }

    public String getPushTag() {
        return this.pushTag;
    }

    /**
     * <pre>
     * 启动心跳定时器操作
     * </pre>
     */
    public void startHeartbeat() {
        Logger.info("---------------开启定时心跳--------------------");
        // The heartbeat time is recorded in PushState before scheduling, so getLastHeartbeat
        // reflects when the timer was last (re)started.
        PushState.updateHeartbeat();

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        if (keepAliveIntent == null) {
            Intent keepAliveIntent_tmp = new Intent();
            keepAliveIntent_tmp.putExtra("SERVICE_FROM_FLAG", "PushKeepAliveReceiver");
            keepAliveIntent_tmp.setAction("com.ixrarel.pn.KeepAlivenReceiver");
            // Request code 0 with FLAG_UPDATE_CURRENT makes later calls with the same action
            // resolve to the same PendingIntent token, with its extras replaced instead of a
            // second alarm target being created.
            keepAliveIntent = PendingIntent.getBroadcast(context, 0, keepAliveIntent_tmp,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The first alarm fires at once and then every 30000 ms. From API 19 on, setRepeating is
        // inexact, so the system may shift deliveries.
        long triggerAtTime = System.currentTimeMillis();
        // 每30秒发送一次心跳广播
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime,
                30000L, keepAliveIntent);

    }

    /**
     * <pre>
     * 停止心跳定时器操作
     * </pre>
     */
    public void stopHeartbeat() {
        Logger.info("---------------取消定时心跳--------------------");
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        // Rebuilding with the same action, extras and request code yields an equal PendingIntent.
        // This lets cancel remove the alarm even from an instance that never called
        // startHeartbeat.
        if (keepAliveIntent == null) {
            Intent keepAliveIntent_tmp = new Intent();
            keepAliveIntent_tmp.putExtra("SERVICE_FROM_FLAG", "PushKeepAliveReceiver");
            keepAliveIntent_tmp.setAction("com.ixrarel.pn.KeepAlivenReceiver");
            keepAliveIntent = PendingIntent.getBroadcast(context, 0, keepAliveIntent_tmp,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(keepAliveIntent);
    }

}
