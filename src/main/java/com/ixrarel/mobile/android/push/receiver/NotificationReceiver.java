/*
 * Shows a notification for each broadcast whose action is "com.ixrarel.pn.NotificationReceiver".
 * It reads the id, API key, title, message, URI and an optional redirect from the intent extras,
 * then passes them with the current time to the shared PushNotifier.
 */
package com.ixrarel.mobile.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.redirect.NotificationRedirect;

public final class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("收到广播收到消息");
        // Broadcasts with any other action, including a null action, are only logged and produce
        // no notification.
        if ("com.ixrarel.pn.NotificationReceiver".equals(action)) {
            String notifictationId = intent.getStringExtra("NOTIFICATION_ID");
            String notifictationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
            String notifictationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
            String notifictationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String notifictationUri = intent.getStringExtra("NOTIFICATION_URI");
            // The redirect extra is optional and stays null when absent; when present, the cast
            // below requires it to be a NotificationRedirect.
            Parcelable object = intent.getParcelableExtra("NOTIFICATION_REDIRECT");
            NotificationRedirect notificationRedirect = null;
            if (object != null) {
                notificationRedirect = (NotificationRedirect) object;
            }
            // The notification's time is when this receiver got the broadcast, not a time carried
            // in the intent.
            PushNotifier.getInstance(context).showNotification(notifictationId, notifictationApiKey, notifictationTitle, notifictationMessage,
                    notifictationUri, System.currentTimeMillis(), notificationRedirect);
            Logger.log("广播收到消息 ：" + notifictationMessage);
        }

    }
}
