package com.ui.widget.calendar;

import java.util.Calendar;

/**
 * The work log's calendar: the days it lets a user pick begin after earliestDate (the start of the
 * day it is first used on), so a plan cannot be set on a past day.
 */
public class CalendarDialog {

    public static final Calendar earliestDate = Calendar.getInstance();

    static {
        earliestDate.set(Calendar.HOUR_OF_DAY, 0);
        earliestDate.set(Calendar.MINUTE, 0);
        earliestDate.set(Calendar.SECOND, 0);
        earliestDate.set(Calendar.MILLISECOND, 0);
    }
}
