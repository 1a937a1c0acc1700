package com.ixrarel.android.uiframwork.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.adapter.StringArrayAdapter;
import com.ixrarel.android.uiframwork.dialog.BaseDialog;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;

/**
 * Static short-cuts to the UI framework's dialogs: they build the dialogs of the configured
 * {@link com.ixrarel.android.uiframwork.activity.dialog.DialogFactory} (UiConfig.dialogFactory,
 * the default factory when none is set), show and dismiss them.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    private static com.ixrarel.android.uiframwork.activity.dialog.DialogFactory factory() {
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = com.ixrarel.android.uiframwork.activity.dialog.DialogFactory
                    .createFactory(DefaultDialogFactory.class);
        }
        return UiConfig.dialogFactory;
    }

    private static String text(Context context, int resId) {
        return resId == 0 ? "" : context.getString(resId);
    }

    /** A confirm dialog (title resource, 0 for none), not shown yet. */
    public static ConfirmDialog createConfirmDialog(Context context, int titleRes, String message,
                                                    View.OnClickListener okListener,
                                                    DialogInterface.OnCancelListener cancelListener) {
        ConfirmDialog dialog = factory().createTitledMessageDialog(context, text(context, titleRes), message);
        if (dialog != null) {
            dialog.setTitleVisible(titleRes != 0);
            dialog.setOkListener(okListener);
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /** The same as createConfirmDialog. */
    public static ConfirmDialog createConfirm(Context context, int titleRes, String message,
                                              View.OnClickListener okListener,
                                              DialogInterface.OnCancelListener cancelListener) {
        return createConfirmDialog(context, titleRes, message, okListener, cancelListener);
    }

    /** The same as createConfirmDialog. */
    public static ConfirmDialog createDialog(Context context, int titleRes, String message,
                                             View.OnClickListener okListener,
                                             DialogInterface.OnCancelListener cancelListener) {
        return createConfirmDialog(context, titleRes, message, okListener, cancelListener);
    }

    /** Builds and shows a confirm dialog. */
    public static ConfirmDialog showConfirmDialog(Activity activity, int titleRes, String message,
                                                  View.OnClickListener okListener,
                                                  DialogInterface.OnCancelListener cancelListener) {
        ConfirmDialog dialog = createConfirmDialog(activity, titleRes, message, okListener, cancelListener);
        showDialog(dialog);
        return dialog;
    }

    /** Builds and shows a confirm dialog with the given button texts. */
    public static ConfirmDialog showConfirmDialog(Activity activity, int titleRes, String message,
                                                  String okText, String cancelText,
                                                  View.OnClickListener okListener,
                                                  DialogInterface.OnCancelListener cancelListener) {
        ConfirmDialog dialog = createConfirmDialog(activity, titleRes, message, okListener, cancelListener);
        if (dialog != null) {
            dialog.setOkText(okText);
            dialog.setCancelText(cancelText);
        }
        showDialog(dialog);
        return dialog;
    }

    /** Shows a dialog with one button that only closes it. */
    public static ConfirmDialog showKnownDialog(Activity activity, int titleRes, String message,
                                                View.OnClickListener okListener) {
        ConfirmDialog dialog = createConfirmDialog(activity, titleRes, message, okListener, null);
        if (dialog != null) {
            dialog.setCancelVisible(false);
        }
        showDialog(dialog);
        return dialog;
    }

    /** A dialog listing the items of a string array, not shown yet. */
    public static ListDialog createListDialog(Context context, int titleRes, int arrayRes,
                                              AdapterView.OnItemClickListener listener) {
        ListDialog dialog = factory().createTipDialog(context, titleRes);
        if (dialog != null) {
            dialog.setAdapter(new StringArrayAdapter(context, arrayRes));
            dialog.setItemClickListener(listener);
        }
        return dialog;
    }

    /** The permission dialog (see showPermissionDialog). */
    public static ConfirmDialog showDialog(Activity activity, boolean closeOnCancel) {
        return showPermissionDialog(activity, closeOnCancel);
    }

    public static void showDialog(BaseDialog dialog) {
        factory().showDialog(dialog);
    }

    public static void dismissDialog(BaseDialog dialog) {
        factory().dismissDialog(dialog);
    }

    /** The same as dismissDialog. */
    public static void dismiss(BaseDialog dialog) {
        dismissDialog(dialog);
    }

    /**
     * Tells that a permission the screen needs was refused and offers the app's settings; closes the
     * screen when closeOnCancel is set and the user declines.
     */
    public static ConfirmDialog showPermissionDialog(final Activity activity, final boolean closeOnCancel) {
        return showSettingsDialog(activity, closeOnCancel);
    }

    /** Offers to open the app's settings page (where permissions are granted). */
    public static ConfirmDialog showSettingsDialog(final Activity activity, final boolean closeOnCancel) {
        final ConfirmDialog[] holder = new ConfirmDialog[1];
        holder[0] = createConfirmDialog(activity, 0, activity.getString(R.string.permission_denied_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(holder[0]);
                        openAppSettings(activity);
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (closeOnCancel) {
                            activity.finish();
                        }
                    }
                });
        if (holder[0] != null) {
            holder[0].setOkText(activity.getString(R.string.permission_open_settings));
        }
        showDialog(holder[0]);
        return holder[0];
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings screen on this device
        }
    }
}
