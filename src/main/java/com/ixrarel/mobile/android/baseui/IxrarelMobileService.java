/*
 * A started service that puts itself in the foreground under notification id 1001, choosing the
 * notification by API level. From API 26 it first starts the nested service with
 * startForegroundService; that service goes foreground under the same id with its own
 * notification, then immediately calls stopForeground(true) and stops itself. From API 18 to 25,
 * the nested service is started with startService and both use a bare Notification. Below 18, only
 * this service goes foreground. onDestroy leaves the foreground state.
 */
package com.ixrarel.mobile.android.baseui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class IxrarelMobileService extends Service {
    public static class IxrarelMainServiceInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1001, buildForegroundNotification(this));
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }


    }

    public IxrarelMobileService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(new Intent(this, IxrarelMainServiceInnerService.class));
            startForeground(1001, buildForegroundNotification(this));

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            startForeground(1001, new Notification());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            startService(new Intent(this, IxrarelMainServiceInnerService.class));
            startForeground(1001, new Notification());
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static Notification buildForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the low-importance "ixrarel_service" channel on every call; creating an
            // existing channel id again adds no second channel. Builders from API 26 need a
            // channel id.
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("ixrarel_service", "Service",
                    NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(context, "ixrarel_service").build();
        }
        return new Notification();
    }
}
