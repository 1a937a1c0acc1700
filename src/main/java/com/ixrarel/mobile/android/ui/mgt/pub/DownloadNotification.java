/*
 * Shows download progress in a system notification through a ProgressNotifier, built with four
 * notification view ids and a NotificationConfig. The config carries the icon, the app-name title,
 * the progress, complete, error and stop texts, and a click intent aimed at
 * NotificationClickReceiver. Progress calls write their counters back into the RequestInfo they
 * were given: startTime is set to bytes so far and endTime to the size. start, pause and finish
 * switch the notifier to the failed-or-stopped, error and complete-then-stopped states.
 */
package com.ixrarel.mobile.android.ui.mgt.pub;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.notification.NotificationConfig;
import com.ixrarel.android.uiframwork.notification.ProgressNotifier;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.support.RequestInfo;
import com.ui.worklog.ToastUtil;

public class DownloadNotification {
    public static DownloadNotification instance;
    RequestInfo downloadState;
    Context context;
    ProgressNotifier notifier = null;
    long offset;

    public DownloadNotification(Context context, RequestInfo requestInfo) {
        this.context = context;
        this.downloadState = requestInfo;
        notifier = new ProgressNotifier(context, R.id.apk_download_notify_process_id, R.id
                .apk_download_notify_complate_id, R.id.apk_download_notify_error_id, R.id
                .apk_download_notify_stop_id);
        NotificationConfig builder = new NotificationConfig();
        builder.setSmallIcon(getSmallIcon());
        builder.setTitle(context.getResources().getString(R.string.JS_APP_NAME));
        builder.setProgressText(context.getResources().getString(
                com.ixrarel.mobile.android.ixrarel.R.string.IDS_APK_DOWNLOAD_ING,
                context.getResources().getString(R.string.JS_APP_NAME)));
        builder.setCompleteText(context.getResources().getString(
                com.ixrarel.mobile.android.ixrarel.R.string.IDS_APK_DOWNLOAD_COMPLATE));
        builder.setErrorText(context.getResources().getString(
                com.ixrarel.mobile.android.ixrarel.R.string.IDS_APK_DOWNLOAD_ERROR));
        builder.setStopText(context.getResources().getString(
                com.ixrarel.mobile.android.ixrarel.R.string.IDS_APK_DOWNLOAD_STOP));
        Intent notificationIntent = new Intent(context, NotificationClickReceiver.class);
        builder.setIntent(notificationIntent);
        notifier.setConfig(builder);
    }

    /**
     * Lazily creates and caches one instance in the public static field. Only the first call's
     * context and RequestInfo are used; later arguments are ignored while instance stays set.
     */
    public static DownloadNotification getInstance(Context context, RequestInfo requestInfo) {
        if (instance == null) {
            instance = new DownloadNotification(context, requestInfo);
        }

        return instance;
    }

    /**
     * Picks ic_stat_notify on Android 5.0 (Lollipop) and later, and notify_icon below that.
     */
    private int getSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                com.ixrarel.mobile.android.ixrarel.R.drawable.ic_stat_notify
                : com.ixrarel.mobile.android.ixrarel.R.drawable.notify_icon;
    }

    private void refreshNotification(int curr, int max) {
        if (notifier != null) {
            notifier.updateProgress(curr, max);
        }
    }

    private void showComplete() {
        if (notifier != null) {
            notifier.showComplete();
        }
    }

    /**
     * When BaseActivity.upgrading is set, the notification goes to the stopped state. Otherwise a
     * toast with IDS_OTHER_00123 is shown and the notifier shows its failed state.
     */
    private void requestDownload() {
        if (BaseActivity.upgrading) {
            showStopped();
            return;
        } else {
            ToastUtil.showToast(context, context.getResources().getString(
                    com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00123));
            if (notifier != null) {
                notifier.showFailed();
            }
        }
    }

    private void showError() {
        if (notifier != null) {
            notifier.showError();
        }
    }

    private void showStopped() {
        if (notifier != null) {
            notifier.showStopped();
        }
    }

    /**
     * Resets the bar to 0 out of filesize. The notifier gets the size narrowed to int, while
     * endTime keeps the full long value.
     */
    public void setProgress(long filesize) {
        offset = filesize;
        int start = 0;
        int end = (int) filesize;
        refreshNotification(start, end);
        downloadState.endTime = filesize;
    }

    /**
     * Moves the bar to bufLen out of filesize and records bufLen as startTime. Both values are
     * narrowed to int for the notifier, as in setProgress.
     */
    public void updateProgress(long bufLen, long filesize) {
        int start = (int) bufLen;
        int end = (int) filesize;
        refreshNotification(start, end);
        offset = filesize;
        downloadState.startTime = bufLen;
    }

    public void start() {
        requestDownload();
    }

    public void pause() {
        showError();
    }

    /**
     * Shows the complete state and then the stopped state, in that order.
     */
    public void finish() {

        showComplete();
        showStopped();
    }
}
