/*
 * Wraps a plain Dialog that shows attendance details: rows for the current and work time and
 * location, a title, OK and cancel buttons, and an optional single text message that replaces the
 * detail block. The constructor sets the layout, looks up the views and binds the listeners, so
 * callers can set text and callbacks right after construction. getInstance keeps one shared
 * instance per Activity. Because that instance is reused, callers change it through the setters
 * and call reset to restore the default look and clear the callbacks. Each button runs its
 * callback, if one is set, and then dismisses.
 */
package com.ralmetro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.R;

public class AttendanceDialog {
    Dialog dialog;

    Context context;
    private TextView titleText;
    private LinearLayout currentTimeLayout;
    private TextView currentTimeText;
    private LinearLayout currentLocationLayout;
    private TextView currentLocationText;
    private LinearLayout workTimeLayout;
    private TextView workTimeText;
    private LinearLayout workLocationLayout;
    private TextView workLocationText;
    private Button cancelButton;
    private Button okButton;
    private TextView workTimeInfo;
    private TextView workLocationInfo;
    /**
     * Shared by getInstance; it holds the context of the Activity that last requested it.
     */
    public static AttendanceDialog instance;

    CancelCallback cancelCallback;
    OkCallback okCallback;
    DismissCallback dismissCallback;

    /**
     * The content must be set before findViews, because the lookups search the dialog's content.
     * findViews must come before bindListeners, which uses the buttons.
     */
    public AttendanceDialog(Context currentContext) {
        context = currentContext;
        dialog = new Dialog(context, R.style.ixrarel_Dialog);
        dialog.setContentView(R.layout.layout_dialog_custom_attendance);
        setupWindow();
        findViews();
        bindListeners();
    }

    /**
     * A later call with another Activity builds a new dialog for that Activity.
     */
    public static AttendanceDialog getInstance(Activity currentContext) {
        // The comparison is by reference. The same Activity gets the cached dialog with its
        // earlier changes kept, and a different Activity replaces it. Example: Activity A calls
        // twice and gets one object; Activity B then gets a new one, and A's next call builds
        // another.
        if (null == instance || instance.context != currentContext) {
            instance = new AttendanceDialog(currentContext);
        }
        return instance;
    }

    private void bindListeners() {
        // Callbacks are optional: a null callback is skipped and the dialog still dismisses. Each
        // callback that is set receives an empty string.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != cancelCallback) {
                    cancelCallback.onResult("");
                }
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != okCallback) {
                    okCallback.onResult("");
                }
                dismiss();
            }
        });
        // Android calls this only when the dialog is cancelled, for example by the back key or a
        // touch outside, and not on dismiss(). The button paths therefore never reach
        // dismissCallback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != dismissCallback) {
                    dismissCallback.onResult("");
                }
            }
        });
    }

    private void findViews() {
        titleText = (TextView) dialog.findViewById(R.id.atte_dialog_textView_title);
        currentTimeLayout = (LinearLayout) dialog.findViewById(R.id.ll_custom_dialog_currenttime);
        currentTimeText = (TextView) dialog.findViewById(R.id.tv_custom_dialog_currenttime);
        currentLocationLayout = (LinearLayout) dialog.findViewById(R.id.ll_custom_dialog_currentloca);
        currentLocationText = (TextView) dialog.findViewById(R.id.tv_custom_dialog_currentloca);
        workTimeLayout = (LinearLayout) dialog.findViewById(R.id.ll_custom_dialog_worktime);
        workTimeInfo = (TextView) dialog.findViewById(R.id.tv_atte_worktime_info);
        workTimeText = (TextView) dialog.findViewById(R.id.tv_custom_dialog_worktime);
        workLocationLayout = (LinearLayout) dialog.findViewById(R.id.ll_custom_dialog_workloca);
        workLocationInfo = (TextView) dialog.findViewById(R.id.tv_workloca_info);
        workLocationText = (TextView) dialog.findViewById(R.id.tv_custom_dialog_workloca);
        cancelButton = (Button) dialog.findViewById(R.id.atte_dialog_button_cancal);
        okButton = (Button) dialog.findViewById(R.id.atte_dialog_button_ok);
    }

    /**
     * Each argument controls its own row: null hides the row and sets its text to an empty string,
     * and any other value shows it. Example: showInfo("09:00", null, "09:00", null, 1) shows both
     * time rows, hides both location rows and applies the state 1 labels.
     */
    public void showInfo(String currentTime, String currentLocation, String workTime, String workLocaton, int state) {
        if (null == currentTime) {
            currentTimeLayout.setVisibility(View.GONE);
        } else {
            currentTimeLayout.setVisibility(View.VISIBLE);
        }
        if (null == currentLocation) {
            currentLocationLayout.setVisibility(View.GONE);
        } else {
            currentLocationLayout.setVisibility(View.VISIBLE);
        }
        if (null == workTime) {
            workTimeLayout.setVisibility(View.GONE);
        } else {
            workTimeLayout.setVisibility(View.VISIBLE);
        }
        if ((null == workLocaton)) {
            workLocationLayout.setVisibility(View.GONE);
        } else {
            workLocationLayout.setVisibility(View.VISIBLE);
        }
        // Only states 1 and 2 change the work time and work location labels. Any other value keeps
        // the labels the views already hold, including labels left by an earlier use of the shared
        // instance.
        switch (state) {
            case 1:
                workTimeInfo.setText(R.string.IDS_ATTENDANCE_DIALOG_00003);
                workLocationInfo.setText(R.string.IDS_ATTENDANCE_DIALOG_00004);
                break;
            case 2:
                workTimeInfo.setText(R.string.IDS_ATTENDANCE_DIALOG_00034);
                workLocationInfo.setText(R.string.IDS_ATTENDANCE_DIALOG_00035);
                break;

        }
        currentTimeText.setText(null == currentTime ? "" : currentTime);
        currentLocationText.setText(null == currentLocation ? "" : currentLocation);
        workTimeText.setText(null == workTime ? "" : workTime);
        workLocationText.setText(null == workLocaton ? "" : workLocaton);
    }

    private void setupWindow() {
        // Replaces the window's default background with an empty drawable before the views are
        // looked up.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    public void setOkCallback(OkCallback ok) {
        this.okCallback = ok;
    }

    public void setCancelCallback(CancelCallback cancel) {
        this.cancelCallback = cancel;
    }

    public void setDismissCallback(DismissCallback dismiss) {
        this.dismissCallback = dismiss;
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void show() {
        // Dismissing first means that calling show while the dialog is already visible restarts it
        // instead of leaving it as it is.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Unlike hideCancelButton, this also hides the centre line view. reset makes both visible
     * again.
     */
    public void hideCancelAndLine() {
        dialog.findViewById(R.id.atte_dialog_button_cancal).setVisibility(View.GONE);
        dialog.findViewById(R.id.atte_dialog_centor_line).setVisibility(View.GONE);
    }

    /**
     * Undoes what an earlier use of the shared dialog changed: the callbacks, the hidden cancel
     * button and divider, and the text message shown in place of the sign-out content.
     */
    public void reset() {
        cancelCallback = null;
        okCallback = null;
        dismissCallback = null;
        cancelButton.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.atte_dialog_centor_line).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.atte_custom_sign_out).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.atte_dialog_TextView_text).setVisibility(View.GONE);
    }

    /**
     * Hides the whole sign-out detail block and shows a single text view in its place; reset
     * reverses both changes.
     */
    public void showTextMessage(int resId) {
        dialog.findViewById(R.id.atte_custom_sign_out).setVisibility(View.GONE);
        TextView text = (TextView) dialog.findViewById(R.id.atte_dialog_TextView_text);
        text.setVisibility(View.VISIBLE);
        text.setText(resId);
    }


    public interface OkCallback {

        void onResult(final String time);
    }

    public interface CancelCallback {

        void onResult(final String time);
    }

    public interface DismissCallback {

        void onResult(final String time);
    }
}
