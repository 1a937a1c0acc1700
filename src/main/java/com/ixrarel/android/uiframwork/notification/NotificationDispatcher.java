package com.ixrarel.android.uiframwork.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ixrarel.mobile.android.config.model.MiscConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the app's message banners (AppNotification) as notifications, one per id, and clears
 * them. The server's settings (MiscConfig) can close the banners: closeAppbanner other than 0
 * shows none. A banner with a click or content action is tapped through this dispatcher: where its click action lets
 * it open now, its screen (the content intent) opens and its content action hears it (onSuccess); a banner swiped away
 * tells its content action onFailure.
 */
public class NotificationDispatcher {

    private static final String CHANNEL_ID = "ixrarel_message_banner";
    private static final String TAPPED = "com.ixrarel.android.uiframwork.notification.TAPPED";
    private static final String DISMISSED = "com.ixrarel.android.uiframwork.notification.DISMISSED";

    private static NotificationDispatcher instance;

    private final Context context;
    private final NotificationManager manager;
    private final Map<String, Integer> shown = new LinkedHashMap<String, Integer>();
    /** The banners shown whose taps this dispatcher hears, by their notification's key. */
    private final Map<Integer, AppNotification> banners = new HashMap<Integer, AppNotification>();
    private MiscConfig config;

    private NotificationDispatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        IntentFilter taps = new IntentFilter(TAPPED);
        taps.addAction(DISMISSED);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                tapped(intent.getIntExtra("key", 0), TAPPED.equals(intent.getAction()));
            }
        }, taps, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_NOT_EXPORTED : 0);
    }

    /** The dispatcher of the application that the context belongs to (one a process on a device). */
    public static synchronized NotificationDispatcher getInstance(Context context) {
        if (instance == null || instance.context != (context.getApplicationContext() != null
                ? context.getApplicationContext() : context)) {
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
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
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
        Integer key = shown.get(id);
        if (key == null) {
            key = id.hashCode();
            shown.put(id, key);
        }
        if (n.contentAction != null || n.clickAction != null) {
            banners.put(key, n);
            b.setContentIntent(callback(TAPPED, key)).setDeleteIntent(callback(DISMISSED, key));
        } else if (n.contentIntent != null) {
            b.setContentIntent(n.contentIntent);
        }
        manager.notify(key, b.build());
        return true;
    }

    private PendingIntent callback(String action, int key) {
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra("key", key);
        return PendingIntent.getBroadcast(context, key, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The banner of the key tapped (open) or swiped away. */
    private synchronized void tapped(int key, boolean open) {
        AppNotification n = banners.remove(key);
        if (n == null || (open && n.clickAction != null && !n.clickAction.isReady())) {
            return;
        }
        if (!open) {
            if (n.contentAction != null) {
                n.contentAction.onFailure(n.tag);
            }
            return;
        }
        if (n.contentIntent != null) {
            try {
                n.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // the screen is gone: the action still hears the tap
            }
        }
        if (n.contentAction != null) {
            n.contentAction.onSuccess(n.tag);
        }
    }

    /** Takes every banner it showed away. */
    public synchronized void clear() {
        for (Integer key : shown.values()) {
            manager.cancel(key);
        }
        shown.clear();
        banners.clear();
    }
}
