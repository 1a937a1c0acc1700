/*
 * Converts between epoch milliseconds, formatted date strings and year-month-day values using the
 * default Calendar and time zone. Months are 1-based on the way in and out, so the output of
 * toYmdArray can be fed straight back into dateToMillis or addDays.
 */
package com.ralmetro.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    public static String formatDate(long ms) {
        return formatDate(ms, "yyyy-MM-dd");
    }

    /**
     * A new SimpleDateFormat is built on each call, so the pattern can differ per call and no
     * formatter instance is shared between threads.
     */
    public static String formatDate(long ms, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(ms));
    }

    /**
     * 返回两个毫秒数之间相差的小时 数
     */
    public static long getHoursBetween(long time, long time1) {
        // The result is time1 minus time, so it is negative when time1 is earlier. Integer
        // division truncates toward zero, so a gap of 5,400,000 ms gives 1.
        long cle = time1 - time;
        return cle != 0 ? cle / (60 * 60 * 1000) : cle;
    }

    /**
     * 除以60，换算为分钟
     */
    public static long toMinutes(long ms) {
        // This is plain integer division by 60 with truncation, so 150 gives 2.
        return (ms != 0 ? ms / 60 : ms);
    }

    /**
     * 返回年、月、日及星期
     */
    public static String[] getDateParts(Context context, long ms) {
        String[] dateParts = new String[4];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        dateParts[0] = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so 1 is added to make it 1-based; toYmdArray does the
        // same.
        dateParts[1] = (calendar.get(Calendar.MONTH) + 1) + "";
        dateParts[2] = calendar.get(Calendar.DAY_OF_MONTH) + "";
        dateParts[3] = DateUtils.formatDateTime(context, ms, DateUtils.FORMAT_SHOW_WEEKDAY);
        return dateParts;
    }

    public static long dateToMillis(int year, int month, int day) {
        // Fields are not zero-padded, so month 3 and day 5 end in "-3-5". The "yyyy-MM-dd" parser
        // still accepts single-digit fields and reads the month as 1-based.
        String date = year + "-" + month + "-" + day;
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = simpleDate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The result is local midnight at the start of the given day.
        return d.getTime();

    }

    public static long addDays(int year, int month, int day, int addDay) {
        long dayMs = DateTimeUtil.dateToMillis(year, month, day);
        return DateTimeUtil.addDays(dayMs, addDay);
    }

    /**
     * 给指定日期的毫秒数增加天
     */
    public static long addDays(long ms, int addDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.add(Calendar.DATE, addDay);
        // Calendar.add rolls across month and year ends, and 1000 ms is then added. For example,
        // local midnight plus one day comes back as midnight of the next day plus one second.
        return calendar.getTimeInMillis() + 1000;
    }

    /**
     * The context is ignored, so this gives the same result as the one-argument overload.
     */
    public static int[] toYmdArray(Context context, long ms) {
        return toYmdArray(ms);
    }

    public static int[] toYmdArray(long ms) {
        int[] ymdArr = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        ymdArr[0] = calendar.get(Calendar.YEAR);
        ymdArr[1] = (calendar.get(Calendar.MONTH) + 1);
        ymdArr[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return ymdArr;
    }
}
