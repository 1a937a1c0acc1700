package com.ixrarel.android.uiframwork.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ixrarel.mobile.android.config.model.MiscConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the app's message banners (AppNotification) as notifications, one per id, and clears
 * them. The server's settings (MiscConfig) can close the banners: closeAppbanner other than 0
 * shows none.
 */
public class NotificationDispatcher {

    private static final String CHANNEL_ID = "ixrarel_message_banner";

    private static NotificationDispatcher instance;

    private final Context context;
    private final NotificationManager manager;
    private final Map<String, Integer> shown = new LinkedHashMap<String, Integer>();
    private MiscConfig config;

    private NotificationDispatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized NotificationDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDispatcher(context);
        }
        return instance;
    }

    public void setNotifyConfig(MiscConfig config) {
        this.config = config;
    }

    /**
     * Shows the banner under the id (a banner of the same id is replaced); false where the
     * settings close banners.
     */
    public synchronized boolean show(String id, AppNotification n) {
        if (config != null && config.getCloseAppbanner() != 0) {
            return false;
        }
        Notification.Builder b = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        b.setContentTitle(n.title).setContentText(n.content).setTicker(n.content)
                .setSmallIcon(n.icon != 0 ? n.icon : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
        if (n.when > 0) {
            b.setWhen(n.when);
        }
        if (n.largeIcon != null) {
            b.setLargeIcon(n.largeIcon);
        }
        if (n.contentIntent != null) {
            b.setContentIntent(n.contentIntent);
        }
        Integer key = shown.get(id);
        if (key == null) {
            key = id.hashCode();
            shown.put(id, key);
        }
        manager.notify(key, b.build());
        return true;
    }

    /** Takes every banner it showed away. */
    public synchronized void clear() {
        for (Integer key : shown.values()) {
            manager.cancel(key);
        }
        shown.clear();
    }
}
