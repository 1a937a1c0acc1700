/*
 * Converts between epoch milliseconds and date strings in fixed patterns, mostly read or written
 * as GMT, and computes zone offsets from raw offsets. Every parse and format builds a new
 * SimpleDateFormat through parseDate or formatDate. The wrappers either let ParseException through
 * to the caller or log it and fall back to 0 or an empty string.
 */
package com.ixrarel.mobile.android.ac.codec;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {
    public static final TimeZone UTC = TimeZone.getTimeZone("GMT");
    public static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+8");
    public static final TimeZone LOCAL = TimeZone.getDefault();

    public DateUtils2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Raw offsets ignore daylight saving; with a device default of GMT+8 and the id "GMT" this
     * gives 28,800,000.
     */
    private static int offsetFromDefault(String timeZoneId) {
        return TimeZone.getDefault().getRawOffset()
                - TimeZone.getTimeZone(timeZoneId).getRawOffset();
    }

    public static long utcOffset() {
        // The default zone's raw offset relative to GMT, in milliseconds.
        return offsetFromDefault(UTC.getID());
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return nowMillis();
    }

    /**
     * Current time as GMT text; an empty string if formatting throws.
     */
    public static String nowString(){
        String now = "";
        try {
            now = DateUtils2.formatDate(DateUtils2.nowMillis(), "yyyy-MM-dd HH:mm:ss.SSS", UTC);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return now;
    }

    public static String nowStringLocal() throws ParseException {
       return formatDate(DateUtils2.nowMillis(), "yyyy-MM-dd HH:mm:ss.SSS", TimeZone.getDefault());
    }

    /**
     * 根据格式文本和时区 将给定的str转换为日期对象
     *
     * @param str      给定的时间文本
     * @param sdf      时间文本的格式 例如 yyyyMMdd HH:mm:ss
     * @param timeZone 给定文本对应的时区
     * @return 返回转换得到的日期对象
     * @throws ParseException
     */
    public static Date parseDate(String str, String sdf, TimeZone timeZone) throws ParseException {
        // A null timeZone leaves the formatter in the JVM default zone.
        SimpleDateFormat formatter = new SimpleDateFormat(sdf, Locale.getDefault());
        if (timeZone != null) {
            formatter.setTimeZone(timeZone);
        }
        return formatter.parse(str);
    }

    public static long parseMillis(String value) {
        // A '.' after the first character selects the millisecond pattern; the text is read as
        // GMT, and any failure is logged and yields 0.
        String sdf = value.indexOf(".") > 0 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
        long millis = 0;
        try {
            millis = parseDate(value, sdf, UTC).getTime();
        } catch (Exception e) {
            Logger.log("Jtime", e);
        }
        return millis;
    }

    public static String formatDate(long miliseconds, String sdf, TimeZone timeZone) throws ParseException {
        // format(Object) accepts the long as a Number and treats it as epoch milliseconds; with no
        // explicit locale, the default one applies.
        SimpleDateFormat formatter = new SimpleDateFormat(sdf);
        if (timeZone != null) {
            formatter.setTimeZone(timeZone);
        }
        return formatter.format(miliseconds);
    }

    public static String formatMillis(long milliseconds) {
        String strTime = "";
        try {
            strTime = formatDate(milliseconds, "yyyy-MM-dd HH:mm:ss.SSS", UTC);
        } catch (Exception e) {
            Logger.log("Jtime", e);
        }
        return strTime;
    }

    public static String formatCompact(long time) {
        // Produces yyyyMMdd, a literal T, then HH:mm:ss, all in the JVM default zone, which is the
        // shape parseIsoMillis reads back.
        return String.format(Locale.getDefault(), "%tY%<tm%<tdT%<tT", new Date(time));
    }

    public static long parseCompact(String compact){
        long millis = 0;
        try {
            // Expects 14 digits with no separators, read as GMT; returns 0 after printing the
            // trace on failure.
            millis = parseDate(compact, "yyyyMMddHHmmss", UTC).getTime();
        } catch (ParseException e) {
           e.printStackTrace();
        }
        return millis;
    }

    public static long parseIsoMillis(String isoString, TimeZone timeZone) throws ParseException {
        // The T is swapped for a space to fit the pattern; text without a T throws
        // ArrayIndexOutOfBoundsException.
        String[] components = isoString.split("T");
        return parseDate(String.format("%s %s", components[0], components[1]), "yyyyMMdd HH:mm:ss", timeZone).getTime();
    }

    public static long parseUtcMillis(String isoString) throws ParseException {
        return parseIsoMillis(isoString, UTC);
    }

    public static long toUtcOffsetMillis(long timeMillis) {
        return epochMillis(timeMillis) + utcOffset();
    }

    public static long toBeijingMillis(long timeMillis) {
        // Adds the GMT+8 raw offset, 28,800,000 ms, to the input.
        return epochMillis(timeMillis) + TimeZone.getTimeZone(BEIJING.getID()).getRawOffset();
    }

    private static long epochMillis(long timeMillis) {
        // %tQ prints the date's epoch milliseconds, so this returns timeMillis unchanged.
        return Long.parseLong(String.format("%tQ", new Date(timeMillis)));
    }
}
