package com.ixrarel.mobile.android.pub.common;

import android.app.Activity;
import android.view.View;

import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;

/**
 * A message with one OK button, shown over a screen whose content is gone (a message revoked while
 * it was being shared or shown): OK closes it and runs the listener.
 */
public class MessageBox {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void show(int messageRes, final OnConfirmListener listener, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(messageRes);
        dialog.setCancelVisible(false);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.show();
    }
}
