/*
 * Handles the push keep-alive broadcast. When the last keep-alive is more than 90 seconds old, it
 * cancels and releases the alarm, resets the connection helper, zeroes a stored config value and
 * starts thread-based keep-alive. Otherwise it refreshes the keep-alive time and sends a
 * keep-alive through the push connection.
 */
package com.ixrarel.mobile.android.pn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.pn.keepalive.KeepAliveManager;
import com.ixrarel.mobile.android.pn.keepalive.PushConnectionHelper;
import com.ixrarel.mobile.android.pn.service.NotificationService;
import com.ixrarel.mobile.android.push.heartbeat.ThreadKeepAliveSender;
import com.ixrarel.mobile.android.util.log.DebugLog;
import com.ixrarel.mobile.android.util.config.ConfigDataHelper;

/**
 * 推送保活接收器.
 */
public class PushKeepAliveReceiver extends BroadcastReceiver {
    private NotificationService notificationService;

    /**
     * Instantiates a new push keep alive receiver.
     *
     * @param notificationService the notification service
     */
    public PushKeepAliveReceiver(final NotificationService notificationService) {
        this.notificationService = notificationService;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        // Any other action is ignored, and calling equals on the constant also copes with a null
        // action.
        if ("com.ixrarel.pn.KeepAlivenReceiver".equals(action)) {

            long currentTime = System.currentTimeMillis();

            // 超过1分半，取消AlarmManager发心跳包，切换至线程发心跳
            if (currentTime - KeepAliveManager.getLastKeepAliveTime() > 90000L) {
                DebugLog.info("\u79bb\u6700\u540e\u4e00\u6b21\u5fc3\u8df3\u65f6\u95f4\u76f8\u5dee"
                        + (currentTime - KeepAliveManager.getLastKeepAliveTime()) + "s");
                // refreshKeepAliveTime runs in both branches: here before the alarm is cancelled,
                // there before the keep-alive is sent.
                KeepAliveManager.refreshKeepAliveTime();
                KeepAliveManager.getAlarm(context).cancel();
                KeepAliveManager.getAlarm(context).release();
                PushConnectionHelper.reset();
                ConfigDataHelper configDataHelper = new ConfigDataHelper(context);
                configDataHelper.putInt("MS_Config_InsterData_11",
                        0);
                PushConnectionHelper.reset();
                PushConnectionHelper.startThreadKeepAlive(context);

                DebugLog.info("---------------\u8d85\u8fc760\u79d2\u672a\u53d1\u5fc3\u8df3\uff0c\u5207\u6362\u81f3\u7ebf\u7a0b\u53d1\u5fc3\u8df3--------------------");
            }

            else {
                KeepAliveManager.refreshKeepAliveTime();
                // If either the push manager or its connection is missing, no keep-alive is sent
                // this round.
                if (NotificationService.getPushManager() != null) {
                    if (NotificationService.getPushManager().getConnection() != null) {
                        ((ThreadKeepAliveSender) NotificationService.getPushManager()
                            .getConnection()).sendKeepAlive();
                    }
                }
            }

        }

    }

}
