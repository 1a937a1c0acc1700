package com.ixrarel.android.uiframwork.widget;

import android.content.Context;
import android.text.format.Formatter;

import com.ixrarel.android.uiframwork.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times (milliseconds since 1970) as the lists and details of the app show them: the nearer the
 * time, the shorter the text.
 */
public class TimeFormatter {

    protected TimeFormatter() {
    }

    private static String pattern(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** 0 for today, 1 for yesterday, 2 for another day of this year, 3 for another year. */
    static int distance(long time, long now) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return 0;
        }
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return 1;
        }
        return then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? 2 : 3;
    }

    /** Today "HH:mm", yesterday "Yesterday HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm". */
    public static String formatTime(Context context, long time) {
        switch (distance(time, System.currentTimeMillis())) {
            case 0:
                return pattern("HH:mm", time);
            case 1:
                return context.getString(R.string.uiframe_yesterday) + " " + pattern("HH:mm", time);
            case 2:
                return pattern("MM-dd HH:mm", time);
            default:
                return pattern("yyyy-MM-dd HH:mm", time);
        }
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String formatTime(long time) {
        return pattern("yyyy-MM-dd HH:mm", time);
    }

    /** For lists: today "HH:mm", yesterday "Yesterday", this year "MM-dd", else "yyyy-MM-dd". */
    public static String format(Context context, long time) {
        switch (distance(time, System.currentTimeMillis())) {
            case 0:
                return pattern("HH:mm", time);
            case 1:
                return context.getString(R.string.uiframe_yesterday);
            case 2:
                return pattern("MM-dd", time);
            default:
                return pattern("yyyy-MM-dd", time);
        }
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String format(long time) {
        return formatTime(time);
    }

    public static String formatListTime(Context context, long time) {
        return format(context, time);
    }

    public static String formatStamp(Context context, long time) {
        return formatTime(context, time);
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String formatDetailTime(Context context, long time) {
        return pattern("yyyy-MM-dd HH:mm:ss", time);
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(Context context, long time) {
        return pattern("yyyy-MM-dd", time);
    }

    /** A byte count as "1.2 MB" and the like. */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
