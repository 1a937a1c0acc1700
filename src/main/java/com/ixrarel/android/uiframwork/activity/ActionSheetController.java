package com.ixrarel.android.uiframwork.activity;

import android.content.Context;

import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.BaseDialog;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.CustomContentDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;

/**
 * The screens' action sheets and dialogs: built by the configured dialog factory
 * (UiConfig.dialogFactory, the default factory when none is set), shown and closed here.
 */
public final class ActionSheetController {

    public static final ActionSheetController instance = new ActionSheetController();

    /** The same controller, under the name that other screens use. */
    public static final ActionSheetController INSTANCE = instance;

    private ActionSheetController() {
    }

    private static DialogFactory factory() {
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
        }
        return UiConfig.dialogFactory;
    }

    /** An action sheet (a list of choices) with the given title resource (0: none). */
    public static ListDialog createListDialog(Context context, int titleRes) {
        return factory().createTipDialog(context, titleRes);
    }

    /** A confirm dialog with a title and a message resource. */
    public static ConfirmDialog createConfirmDialog(Context context, int titleRes, int messageRes) {
        return factory().createMessageDialog(context, titleRes, messageRes);
    }

    /** A dialog of the given layout; viewIds are its views that the screen fills. */
    public static CustomContentDialog createContentDialog(Context context, int layoutId, int[] viewIds) {
        return new CustomContentDialog(context, layoutId, viewIds);
    }

    /** A confirm dialog with a title and a message text. */
    public static ConfirmDialog createConfirmDialog(Context context, String title, String message) {
        return factory().createTitledMessageDialog(context, title, message);
    }

    /** A confirm dialog with the message text only (the launch screen's exit prompt). */
    public static ConfirmDialog createTipDialog(Context context, String message) {
        return factory().createTextMessageDialog(context, message);
    }

    /** A waiting dialog with the message resource. */
    public static MessageDialog createLoadingDialog(Context context, int messageRes) {
        return factory().createConfirmDialog(context, messageRes);
    }

    /** A waiting dialog with the message resource, which the user may cancel or not. */
    public static MessageDialog createLoadingDialog(Context context, int messageRes, boolean cancelable) {
        return factory().createConfirmDialogWithCancel(context, messageRes, cancelable);
    }

    public static void showDialog(BaseDialog dialog) {
        factory().showDialog(dialog);
    }

    /** Shows the dialog, which the user may cancel (back key, outside touch) or not. */
    public static void showDialog(BaseDialog dialog, boolean cancelable) {
        factory().showDialogCancelable(dialog, cancelable);
    }

    /** Shows the dialog after the initializer has filled it. */
    public static void showDialog(BaseDialog dialog, boolean cancelable,
                                  CustomContentDialog.DialogInitializer initializer) {
        factory().showDialogWithCallback(dialog, cancelable, initializer);
    }

    public static void show(BaseDialog dialog) {
        showDialog(dialog);
    }

    public static void dismissDialog(BaseDialog dialog) {
        factory().dismissDialog(dialog);
    }

    public static void dismiss(BaseDialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissListDialog(BaseDialog dialog) {
        dismissDialog(dialog);
    }

    public static void release(BaseDialog dialog) {
        dismissDialog(dialog);
    }

    public static void hide(BaseDialog dialog) {
        dismissDialog(dialog);
    }

    /** An action sheet, under the name that the chat and message screens call (createListDialog). */
    public static ListDialog create(Context context, int titleRes) {
        return createListDialog(context, titleRes);
    }

    /** A waiting dialog, under the name that the group screens call (createLoadingDialog). */
    public static MessageDialog createMessageDialog(Context context, int messageRes) {
        return createLoadingDialog(context, messageRes);
    }

    public static void releaseDialog(BaseDialog dialog) {
        dismissDialog(dialog);
    }

    public static void recycleDialog(BaseDialog dialog) {
        dismissDialog(dialog);
    }
}
