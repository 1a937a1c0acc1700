package com.ixrarel.mobile.android.baseui.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.message.NotifyMessage;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * Builds and posts the system notifications of NotifyBroadCast. Tapping one sends its redirect to
 * OnlineNotificationClickReceiver, which opens the screen; one without a redirect opens the app.
 */
public class NotifyManager {
    private static final String CHANNEL_ID = "ixrarel_messages";
    private static NotifyManager instance = null;
    private final Context context;
    private final NotificationManager manager;

    private NotifyManager(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized NotifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyManager(context);
        }
        return instance;
    }

    /** The title and text of the message as they are. */
    public NotifyInfo buildSimpleInfo(NotifyMessage message) {
        NotifyInfo info = new NotifyInfo();
        info.title = message.title;
        info.content = message.content;
        info.tickerText = message.content;
        info.time = message.timestamp;
        info.largeIcon = message.icon;
        info.tag = message;
        info.hasTitle = !TextUtils.isEmpty(info.title);
        return info;
    }

    /** A chat or notice message: its action title and text, as its banner shows them. */
    public NotifyInfo buildNotifyInfo(NotifyMessage message) {
        NotifyInfo info = buildSimpleInfo(message);
        info.title = message.actionTitle;
        info.content = message.actionUrl;
        info.tickerText = message.sender;
        info.hasTitle = !TextUtils.isEmpty(info.title) || !TextUtils.isEmpty(info.content);
        info.defaultSound = false;
        info.vibrateEnabled = AppUtils.zeroFlag == 1;
        return info;
    }

    public Notification createNotification(NotifyInfo info, Context context, int id) {
        return createNotification(info, context, null, id);
    }

    public Notification createNotification(NotifyInfo info, Context context, DeepLinkData attachment, int id) {
        Intent intent;
        if (attachment != null) {
            intent = new Intent(context, OnlineNotificationClickReceiver.class);
            intent.putExtra("extra_redirect", attachment);
            if (info.tag instanceof NotifyMessage) {
                intent.putExtra("extra_mainmsg_type", ((NotifyMessage) info.tag).title);
                intent.putExtra("extra_msg_mid", ((NotifyMessage) info.tag).sender);
            }
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pending = attachment != null
            ? PendingIntent.getBroadcast(context, id, intent, flags)
            : PendingIntent.getActivity(context, id, intent, flags);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(info.iconResId != 0 ? info.iconResId : R.mipmap.icon)
            .setContentTitle(info.title)
            .setContentText(info.content)
            .setTicker(info.tickerText)
            .setWhen(info.time != 0 ? info.time : System.currentTimeMillis())
            .setContentIntent(pending)
            .setAutoCancel(true);
        if (info.largeIcon != null) {
            builder.setLargeIcon(info.largeIcon);
        }
        return builder.build();
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void cancel(int id) {
        manager.cancel(id);
    }

    /** Drops this manager; the next getInstance makes a new one. */
    public void reset() {
        synchronized (NotifyManager.class) {
            instance = null;
        }
    }
}
