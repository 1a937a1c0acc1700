/*
 * Builds an informational dialog inside a fragment. It inflates a layout with a close icon and
 * three text rows, and fills each row from a format string that takes the app name as its
 * argument. The close icon dismisses the dialog. The view fields are assigned only in
 * onCreateDialog, so they stay null until it runs.
 */
package com.ralmetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.R;

public class AttendanceAlertDialog extends DialogFragment {

    ImageView closeIcon;

    TextView leakText;

    TextView managerText;

    TextView protectText;

    public AttendanceAlertDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ixrarel_Dialog);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root and no attach leaves the view without a parent, so
        // setContentView can add it to the dialog.
        View view = layoutInflater.inflate(R.layout.layout_dialog_alert_attendance, null, false);
        closeIcon = (ImageView) view.findViewById(R.id.iv_dialog_close);
        leakText = (TextView) view.findViewById(R.id.tv_info_leak);
        managerText = (TextView) view.findViewById(R.id.tv_info_manager);
        protectText = (TextView) view.findViewById(R.id.tv_info_protect);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        leakText.setText(getString(R.string.IDS_Atte_LINESTOP_0004, getString(R.string.JS_APP_NAME)));
        managerText.setText(getString(R.string.IDS_Atte_LINESTOP_0006, getString(R.string.JS_APP_NAME)));
        protectText.setText(getString(R.string.IDS_Atte_LINESTOP_0008, getString(R.string.JS_APP_NAME)));
        dialog.setContentView(view);
        return dialog;
    }
}
