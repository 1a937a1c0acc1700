package com.ixrarel.mobile.android.baseui.notify;

import android.graphics.Bitmap;

/**
 * What one system notification shows, built by NotifyManager from a queued NotifyMessage.
 */
public class NotifyInfo {
    public String title;
    public String content;
    public String tickerText;
    public long time;
    public int iconResId;
    public Bitmap largeIcon;
    /** The message that the notification tells of. */
    public Object tag;
    /** The notification has a title to show; without one it is not posted. */
    public boolean hasTitle;
    /** The notification plays the system's sound itself; when not, the receiver plays the app's alerts. */
    public boolean defaultSound;
    /** The user's vibrate setting is on. */
    public boolean vibrateEnabled;
}
