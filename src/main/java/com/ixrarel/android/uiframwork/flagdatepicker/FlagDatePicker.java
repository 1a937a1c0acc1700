package com.ixrarel.android.uiframwork.flagdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The date dialog: a DatePicker (year, month, day wheels) with OK and cancel. OK hands the chosen
 * date to the listener, its month counted from 1 as DatePicker.getMonth gives it.
 */
public class FlagDatePicker {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, long dateInMillis);
    }

    private static final FlagDatePicker instance = new FlagDatePicker();

    public static FlagDatePicker getInstance() {
        return instance;
    }

    /** A dialog opened on year/month0/day (month counted from 0, as Calendar counts); show() it. */
    public AlertDialog create(Context context, int year, int month0, int day,
                              final OnDateSelectedListener listener) {
        final DatePicker picker = new DatePicker(context);
        picker.updateDate(year, month0, day);
        return new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSelected(picker.getYear(), picker.getMonth(),
                                    picker.getDayOfMonth(), picker.getTimeInMillis());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
