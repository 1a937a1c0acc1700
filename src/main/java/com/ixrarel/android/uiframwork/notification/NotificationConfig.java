package com.ixrarel.android.uiframwork.notification;

import android.content.Intent;

/**
 * What a {@link ProgressNotifier} shows: its icon and title, the text of each state, and the broadcast that a tap on
 * the notification sends.
 */
public class NotificationConfig {
    int smallIcon;
    String title;
    String progressText;
    String completeText;
    String errorText;
    String stopText;
    Intent intent;

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setStopText(String stopText) {
        this.stopText = stopText;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
