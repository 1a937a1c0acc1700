package com.ixrarel.android.uiframwork.flagdatepicker;

import android.content.Context;

/** Shows FlagDatePicker's date dialog at once; the chosen date goes to the listener. */
public class FlagDatePickerHelper {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day, long timeInMillis);
    }

    private static final FlagDatePickerHelper instance = new FlagDatePickerHelper();

    public static FlagDatePickerHelper getInstance() {
        return instance;
    }

    public void show(Context context, int year, int month0, int day, final OnDateSetListener listener) {
        FlagDatePicker.getInstance().create(context, year, month0, day, new FlagDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int y, int m, int d, long millis) {
                if (listener != null) {
                    listener.onDateSet(y, m, d, millis);
                }
            }
        }).show();
    }
}
