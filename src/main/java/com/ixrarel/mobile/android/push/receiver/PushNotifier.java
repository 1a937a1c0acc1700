/*
 * Holds one PushNotifier per process, which posts every push message under the same notification
 * id (6), so each message replaces the previous one. A running AtomicInteger counts messages since
 * the last clearNotifications and is shown as a bracketed prefix. The tap target depends on login
 * type and AppState.paused, and it is wrapped for PushNotificationClickReceiver. Sound, vibration
 * and the raised priority are added only when at least 2 s have passed since the previous call.
 */
package com.ixrarel.mobile.android.push.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.redirect.NotificationRedirect;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;

import java.util.concurrent.atomic.AtomicInteger;

public class PushNotifier {

    /**
     * Created on the first getInstance call and bound to the application context; contexts passed
     * to later calls are ignored.
     */
    private static PushNotifier instance;
    private NotificationManager notificationManager;
    //2s消息提醒时间控制
    private long lastNotifyTime;

    /**
     * A fixed id makes each notify call replace the existing notification instead of adding
     * another one.
     */
    private int notificationId = 6;
    /**
     * Null until the first showNotification call, and set back to null by clearNotifications, so
     * counting restarts at zero.
     */
    private AtomicInteger messageCount;
    private Context context;

    private PushNotifier(Context mcontext) {
        this.context = mcontext;
    }

    public static PushNotifier getInstance(Context mcontext) {
        if (instance == null) {
            instance = new PushNotifier(mcontext.getApplicationContext());
        }
        return instance;
    }

    /**
     * After this the next message shows with no count prefix; the cancel is skipped if no
     * notification was ever shown.
     */
    public void clearNotifications() {
        if (messageCount != null) {
            messageCount.set(0);
        }
        messageCount = null;
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    private int getNotificationIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_stat_notify : R.drawable.notify_icon;
    }

    /**
     * Applies the id "0" filter, builds the channel and builder, then picks the tap target. It
     * attaches the extras, sets the text with its count, adds alerts based on timing, and posts
     * the notification.
     */
    @SuppressLint("RestrictedApi")
    public void showNotification(String notifictationId, String notifictationApiKey, String notifictationTitle, String notifictationMessage,
                                 String notifictationUri, long notifictationTime, NotificationRedirect notifictationRedirect) {
        // id "0" is not shown while a contact is signed in and the pending state is 1
        if (notifictationId != null && notifictationId.equals("0")) {
            if (UserSession.getInstance().getCurrentContact() != null) {
                if (ConnectionState.pendingOp == 1) {
                    return;
                }
            }
        }

        // Both are created lazily here, since only this method first needs them.
        if (messageCount == null)
            messageCount = new AtomicInteger(0);
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context
                    .NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        //兼容Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call. When a channel with this id already exists, Android updates at
            // most its name and description, so the light, vibration and do-not-disturb settings
            // apply only on the first creation.
            NotificationChannel channel = new NotificationChannel("IxrarelMsgSystemService", "AppMsgSystemService",
                    NotificationManager.IMPORTANCE_HIGH);
            //设置指示灯和警报震动
            channel.enableLights(true);
            channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 600});
            //设置静默状态时支持提示音
            channel.setBypassDnd(true);
            //是否支持桌面右上角提示
            channel.canShowBadge();
            channel.getGroup();
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, "IxrarelMsgSystemService");
        } else {
            // Before Android O there are no channels, so the builder is created without a channel
            // id.
            builder = new NotificationCompat.Builder(context);
        }
        builder.setPriority(android.app.Notification.PRIORITY_HIGH);
        builder.setDefaults(android.app.Notification.DEFAULT_LIGHTS).setAutoCancel(true);
        builder.setTicker(notifictationMessage).setLights(Color.GREEN, 200, 200);
        builder.setSmallIcon(getNotificationIcon());
        android.content.Intent intent;
        //已登录账号
        LoginInfo user = UserSession.getInstance().getLoginInfo();
        // Accounts with loginType 2 always open LoginShow, whatever AppState.paused says.
        if (user != null && user.loginType == 2) {
            intent = new android.content.Intent(context, LoginShow.class);
        } else {
            if (AppState.paused) {
                // When the router builds no intent for the redirect, including a null redirect,
                // MainFrame is used instead.
                intent = LinkRouter.getInstance().buildIntent(notifictationRedirect, context);
                if (intent == null) {
                    intent = new android.content.Intent(context, MainFrame.class);
                }
            } else {
                intent = new android.content.Intent(context, LoginShow.class);
            }
        }
        // These extras use the same keys NotificationReceiver reads, so the target activity
        // receives the same data.
        intent.putExtra("BUSINESSTYPE", 0);
        intent.putExtra("Push_Msg", true);
        intent.putExtra("NOTIFICATION_ID", notifictationId);
        intent.putExtra("NOTIFICATION_API_KEY", notifictationApiKey);
        intent.putExtra("NOTIFICATION_TITLE", notifictationTitle);
        intent.putExtra("NOTIFICATION_MESSAGE", notifictationMessage);
        intent.putExtra("NOTIFICATION_URI", notifictationUri);
        intent.putExtra("NOTIFICATION_REDIRECT", notifictationRedirect);
        // setFlags replaces any flags the router set with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent clickIntent = new Intent(context, PushNotificationClickReceiver.class);
        clickIntent.putExtra(Intent.EXTRA_INTENT, intent);
        // The fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // overwrites its extras, so a tap always opens the latest message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(context.getString(com.prilaria.R.string.JS_APP_NAME)).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.prilaria.R.mipmap.icon));
        String contentText;
        // getAndAdd returns the old value. On the third message it returns 2, the counter becomes
        // 3, and the text becomes "[3" plus the resource string plus "]" plus the message.
        if (messageCount.getAndAdd(1) == 0) {
            contentText = notifictationMessage;
        } else {
            contentText = "[" + messageCount + context.getString(R.string.IDS_MESSAGE_00093) + "]" + notifictationMessage;
        }
        builder.setContentText(contentText);
        builder.setContentIntent(pendingIntent).setWhen(notifictationTime);
        long now = System.currentTimeMillis();
        // lastNotifyTime starts at 0, so the first call gets these alerts. It is updated even when
        // the alerts are skipped, so messages arriving less than 2 s apart keep staying silent.
        if ((now - lastNotifyTime) >= 2000) {
            if (AppUtils.colorMode == 1) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.pushmsg));
            }
            if (AppUtils.zeroFlag == 1) {
                builder.setVibrate(new long[]{300, 300, 300, 300});
            }
            builder.setPriority(android.app.Notification.PRIORITY_HIGH);
        }
        lastNotifyTime = now;
        builder.setCategory("msg");
        builder.setTicker(contentText);
        // Reusing notificationId replaces any notification already shown with this id.
        notificationManager.notify(notificationId, builder.build());

    }
}
