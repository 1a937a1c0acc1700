package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * Obfuscated name of the support library's NotificationCompat; its builder
 * b_2 is the real NotificationCompat.Builder with the short names that callers use.
 */
public class ac extends NotificationCompat {

    public static class b_2 extends NotificationCompat.Builder {

        /** The content text last set through b(CharSequence). */
        public CharSequence c;

        public b_2(Context context, String channelId) {
            super(context, channelId);
        }

        @SuppressWarnings("deprecation")
        public b_2(Context context) {
            super(context);
        }

        /** build() */
        public Notification a() {
            return build();
        }

        /** setWhen(when) */
        public b_2 a(long when) {
            setWhen(when);
            return this;
        }

        /** setSmallIcon(icon) */
        public b_2 a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** setLights(argb, onMs, offMs) */
        public b_2 a(int argb, int onMs, int offMs) {
            setLights(argb, onMs, offMs);
            return this;
        }

        /** setContentTitle(title) */
        public b_2 a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** setCategory(category) */
        public b_2 a(String category) {
            setCategory(category);
            return this;
        }

        /** setLargeIcon(icon) */
        public b_2 a(Bitmap icon) {
            setLargeIcon(icon);
            return this;
        }

        /** setContentIntent(intent) */
        public b_2 a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** setSound(sound) */
        public b_2 a(Uri sound) {
            setSound(sound);
            return this;
        }

        /** setVibrate(pattern) */
        public b_2 a(long[] pattern) {
            setVibrate(pattern);
            return this;
        }

        /** setDefaults(defaults) */
        public b_2 b(int defaults) {
            setDefaults(defaults);
            return this;
        }

        /** setContentText(text) */
        public b_2 b(CharSequence text) {
            setContentText(text);
            c = text;
            return this;
        }

        /** setPriority(priority) */
        public b_2 c(int priority) {
            setPriority(priority);
            return this;
        }

        /** setAutoCancel(autoCancel) */
        public b_2 c(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** setTicker(ticker) */
        public b_2 c(CharSequence ticker) {
            setTicker(ticker);
            return this;
        }
    }
}
