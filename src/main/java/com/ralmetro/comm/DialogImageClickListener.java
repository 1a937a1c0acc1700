package com.ralmetro.comm;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * A tap on the dialog's image closes the dialog.
 */
final class DialogImageClickListener implements View.OnClickListener {

    private final DialogFragment fragment;
    private final Dialog dialog;

    DialogImageClickListener(DialogFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isAdded()) {
            fragment.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
