package com.ixrarel.android.uiframwork.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * One download's notification in the status bar: a progress bar while it runs, then its complete, error or stopped
 * state. Each state has its own notification id; showing one removes the others, so the last state stays.
 */
public class ProgressNotifier {
    private static final String CHANNEL_ID = "download_progress";

    private final Context context;
    private final NotificationManager manager;
    private final int progressId;
    private final int completeId;
    private final int errorId;
    private final int stopId;
    private NotificationConfig config = new NotificationConfig();

    public ProgressNotifier(Context context, int progressId, int completeId, int errorId, int stopId) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.progressId = progressId;
        this.completeId = completeId;
        this.errorId = errorId;
        this.stopId = stopId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void setConfig(NotificationConfig config) {
        this.config = config;
    }

    public void updateProgress(int current, int max) {
        Notification.Builder builder = builder(config.progressText).setOngoing(true).setProgress(max, current, max <= 0);
        show(progressId, builder);
    }

    public void showComplete() {
        show(completeId, builder(config.completeText).setAutoCancel(true));
    }

    public void showError() {
        show(errorId, builder(config.errorText).setAutoCancel(true));
    }

    /** The download could not start: shown as its error state. */
    public void showFailed() {
        showError();
    }

    public void showStopped() {
        show(stopId, builder(config.stopText).setAutoCancel(true));
    }

    private Notification.Builder builder(String text) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(config.smallIcon).setContentTitle(config.title).setContentText(text);
        if (config.intent != null) {
            builder.setContentIntent(PendingIntent.getBroadcast(context, 0, config.intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    private void show(int id, Notification.Builder builder) {
        if (manager == null) {
            return;
        }
        for (int other : new int[]{progressId, completeId, errorId, stopId}) {
            if (other != id) {
                manager.cancel(other);
            }
        }
        manager.notify(id, builder.build());
    }
}
