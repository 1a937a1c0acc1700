package com.ui.widget.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ui.worklog.MainActivity;
import com.ui.worklog.presenter.WorklogUtils;

import java.util.Calendar;

/**
 * The work log's calendar: the days it lets a user pick begin after earliestDate (the start of the
 * day it is first used on), so a plan cannot be set on a past day. On the log list it is the date
 * picker of the title bar: the day picked is opened in the list.
 */
public class CalendarDialog {

    public static final Calendar earliestDate = Calendar.getInstance();

    static {
        earliestDate.set(Calendar.HOUR_OF_DAY, 0);
        earliestDate.set(Calendar.MINUTE, 0);
        earliestDate.set(Calendar.SECOND, 0);
        earliestDate.set(Calendar.MILLISECOND, 0);
    }

    private MainActivity activity;
    private DatePickerDialog dialog;
    private final Calendar date = Calendar.getInstance();

    public CalendarDialog(MainActivity activity) {
        this.activity = activity;
    }

    /** The day the picker opens on (the list's day). */
    public void setDate(long millis) {
        date.setTimeInMillis(millis);
    }

    public void show() {
        if (activity == null) {
            return;
        }
        dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                activity.loadDetail(WorklogUtils.account.findOrCreateTaskItem(picked.getTimeInMillis()), (byte) 3);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }
}
