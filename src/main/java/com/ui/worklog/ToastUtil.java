package com.ui.worklog;

import android.content.Context;

/**
 * The work log's toasts under the name that its screens (and some chat screens) import; the showing itself is the
 * framework's {@link com.ixrarel.android.uiframwork.toast.ToastUtil}. The added members are the messages that the
 * work-log screens show after saving and sending.
 */
public final class ToastUtil extends com.ixrarel.android.uiframwork.toast.ToastUtil {
    private ToastUtil() {
    }

    public static void showText(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showSaved(Context context) {
        show(context, R.string.worklog_toast_saved);
    }

    public static void showSendSuccess(Context context) {
        show(context, R.string.worklog_toast_send_success);
    }

    public static void showSendToast(Context context) {
        show(context, R.string.worklog_toast_sending);
    }
}
