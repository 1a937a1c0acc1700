package com.ixrarel.android.uiframwork.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.callback.ReadyChecker;
import com.ixrarel.android.uiframwork.callback.ResultListener;

/**
 * One message banner: its title and text, icons, time, the screen that a tap opens, and the
 * callbacks of a tap (clickAction says whether it may open now, contentAction hears it opened or
 * dismissed). Shown by NotificationDispatcher.
 */
public class AppNotification {

    final Context context;
    CharSequence title;
    CharSequence content;
    int icon;
    long when;
    Bitmap largeIcon;
    PendingIntent contentIntent;
    Object tag;
    ResultListener contentAction;
    ReadyChecker clickAction;
    TextUtils.TruncateAt ellipsize;

    private AppNotification(Context context) {
        this.context = context;
    }

    public Object getTag() {
        return tag;
    }

    public static class Builder {

        private final AppNotification n;

        public Builder(Context context) {
            n = new AppNotification(context);
        }

        public Builder setTitle(CharSequence title) {
            n.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            n.content = content;
            return this;
        }

        public Builder setIcon(int icon) {
            n.icon = icon;
            return this;
        }

        public Builder setWhen(long when) {
            n.when = when;
            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon) {
            n.largeIcon = largeIcon;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            n.contentIntent = intent;
            return this;
        }

        public Builder setTag(Object tag) {
            n.tag = tag;
            return this;
        }

        public Builder setContentAction(ResultListener action) {
            n.contentAction = action;
            return this;
        }

        public Builder setClickAction(ReadyChecker action) {
            n.clickAction = action;
            return this;
        }

        public Builder setEllipsize(TextUtils.TruncateAt where) {
            n.ellipsize = where;
            return this;
        }

        public AppNotification build() {
            return n;
        }
    }
}
