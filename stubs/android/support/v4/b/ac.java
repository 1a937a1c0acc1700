package android.support.v4.b;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Obfuscated name of the support library's NotificationCompat; its builder
 * b_2 is the real NotificationCompat.Builder with the short names that callers use. Its one caller is
 * Kotlin (AutoAddressService): the Kotlin compile writes to target/classes, where the build unpacks
 * the AARs, and there it can't resolve the real nested Builder as a method's return type.
 */
public class ac extends NotificationCompat {

    public static class b_2 extends NotificationCompat.Builder {

        public b_2(Context context, String channelId) {
            super(context, channelId);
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
    }
}
