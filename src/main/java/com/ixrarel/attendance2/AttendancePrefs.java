/*
 * Static helpers that read and write single values in several private SharedPreferences files,
 * each file and key named by a fixed string. Writes use apply, so the in-memory value changes at
 * once and the disk write is queued. Several keys share one file: the two intervals share one, and
 * the last-date, auto-address, end-of-work and auto-stop times share another. Missing values fall
 * back to 0 for numbers and to true for the two stopped flags and the GPS switch.
 */
package com.ixrarel.attendance2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 考勤配置偏好设置类
 */
public class AttendancePrefs {
    public static void setTimeInterval(Context context, int timeinterval) {
        SharedPreferences pref = context.getSharedPreferences("Name_Time_Interval", Context.MODE_PRIVATE);
        pref.edit().putInt("KEY_Time_Interval", timeinterval).apply();
    }

    public static int getTimeInterval(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_Time_Interval", Context.MODE_PRIVATE);
        // Returns 0 when no interval has been stored.
        return pref.getInt("KEY_Time_Interval", 0);
    }

    public static void setAutoAddressInterval(Context context, int interval) {
        SharedPreferences pref = context.getSharedPreferences("Name_Time_Interval", Context.MODE_PRIVATE);
        pref.edit().putInt("KEY_Time_AutoAddressInterval", interval).apply();
    }

    public static int getAutoAddressInterval(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_Time_Interval", Context.MODE_PRIVATE);
        return pref.getInt("KEY_Time_AutoAddressInterval", 0);
    }

    public static void setPollingServiceStopped(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences("Name_IsPollingServiceStop", Context.MODE_PRIVATE);
        pref.edit().putBoolean("KEY_IsPollingServiceStop", flag).apply();
    }

    public static boolean isPollingServiceStopped(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_IsPollingServiceStop", Context.MODE_PRIVATE);
        // Defaults to true, so a service that was never recorded as running counts as stopped.
        return pref.getBoolean("KEY_IsPollingServiceStop", true);
    }

    public static void setAutoAddressServiceStopped(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences("Name_AutoAddressServiceStopped", Context.MODE_PRIVATE);
        pref.edit().putBoolean("KEY_AutoAddressServiceStopped", flag).apply();
    }

    public static boolean isAutoAddressServiceStopped(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_AutoAddressServiceStopped", Context.MODE_PRIVATE);
        return pref.getBoolean("KEY_AutoAddressServiceStopped", true);
    }

    public static long getSignInReportTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_SignInReportTime", Context.MODE_PRIVATE);
        return pref.getLong("KEY_SignInReportTime", 0);
    }

    public static void clearSignInReportTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_SignInReportTime", Context.MODE_PRIVATE);
        // Clears the whole file; in this class that file holds only the sign-in report time key.
        pref.edit().clear().apply();
    }

    public static void setLastDateTime(Context context, long timeinterval) {
        SharedPreferences pref = context.getSharedPreferences("Name_LASTDATE_Time", Context.MODE_PRIVATE);
        pref.edit().putLong("KEY_LASTDATE_Time", timeinterval).apply();
    }

    public static long getLastDateTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_LASTDATE_Time", Context.MODE_PRIVATE);
        return pref.getLong("KEY_LASTDATE_Time", 0);
    }

    public static void setLastAutoAddressTime(Context context, long timeinterval) {
        // Shares the file of setLastDateTime but uses its own key.
        SharedPreferences pref = context.getSharedPreferences("Name_LASTDATE_Time", Context.MODE_PRIVATE);
        pref.edit().putLong("KEY_LastAutoAddress_Time", timeinterval).apply();
    }

    public static long getLastAutoAddressTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_LASTDATE_Time", Context.MODE_PRIVATE);
        return pref.getLong("KEY_LastAutoAddress_Time", 0);
    }

    public static void saveEndOfWork(Context context, long time) {
        // This and saveAutoStop both go through setPrefLong into the shared last-date file.
        setPrefLong(context, "Name_LASTDATE_Time", "KEY_EndOfWork_Time", time);
    }

    public static void saveAutoStop(Context context, long time) {
        setPrefLong(context, "Name_LASTDATE_Time", "KEY_AutoStop_Time", time);
    }

    /** The day's 23:55 that resolveAutoStop saved when the auto address service started (0 if none). */
    public static long getAutoStartTime(Context context) {
        // Reads the same key that saveAutoStop writes.
        return context.getSharedPreferences("Name_LASTDATE_Time", Context.MODE_PRIVATE).getLong("KEY_AutoStop_Time", 0);
    }

    /**
     * 设置定位接口时间（毫秒）与当前时间之间的差值
     */
    public static void setLocTimeDifference(Context context, long difference) {
        SharedPreferences pref = context.getSharedPreferences("Name_LocTime_Difference", Context.MODE_PRIVATE);
        pref.edit().putLong("KEY_LocTime_Difference", difference).apply();
    }

    public static long getLocTimeDifference(Context context) {
        // A nonzero AttendanceUtils.endTimeMillis takes priority; the stored difference (default
        // 0) is read only when it is 0.
        if (AttendanceUtils.endTimeMillis != 0) {
            return AttendanceUtils.endTimeMillis;
        } else {
            SharedPreferences pref = context.getSharedPreferences("Name_LocTime_Difference", Context.MODE_PRIVATE);
            return pref.getLong("KEY_LocTime_Difference", 0);
        }
    }

    /**
     * 保存考勤初始化的数据
     **/
    public static void saveAttendanceInitInfo(Context con, String token, String prefix, String jid, String name, String loginName, String pwsd, String device_id) {
        SharedPreferences initPrefs = con.getSharedPreferences("Name_Atte_Init_Info", Context.MODE_PRIVATE);
        // Each field gets its own edit and apply, so the seven writes are separate commits to the
        // same file, not one atomic update.
        initPrefs.edit().putString("token", token).apply();
        initPrefs.edit().putString("PreFix", prefix).apply();
        initPrefs.edit().putString("jid", jid).apply();
        initPrefs.edit().putString("name", name).apply();
        initPrefs.edit().putString("LoginName", loginName).apply();
        initPrefs.edit().putString("Pswd", pwsd).apply();
        initPrefs.edit().putString("DEVICE_ID", device_id).apply();
    }

    public static SharedPreferences getAttendanceInitPrefs(Context con) {
        // Gives direct access to that file; its keys are the strings used in
        // saveAttendanceInitInfo.
        return con.getSharedPreferences("Name_Atte_Init_Info", Context.MODE_PRIVATE);
    }

    /**
     * 设置GPS开关状态 默认为true (打开)
     */
    public static void setGpsSwitchOn(Context context, boolean isOpen) {
        SharedPreferences pref = context.getSharedPreferences("Name_Atte_MAIN_GPS_SWITCH", Context.MODE_PRIVATE);
        pref.edit().putBoolean("KEY_IsGPS_SWITCH", isOpen).apply();
    }

    public static boolean isGpsSwitchOn(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Name_Atte_MAIN_GPS_SWITCH", Context.MODE_PRIVATE);
        return pref.getBoolean("KEY_IsGPS_SWITCH", true);
    }

    /**
     * Generic setters and a getter for keys without a dedicated method; getPrefInt returns 0 for a
     * missing key.
     */
    public static void setPrefLong(Context context, String prefName, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        pref.edit().putLong(key, value).apply();
    }

    public static void setPrefInt(Context context, String prefName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        pref.edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String prefName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /** The stored attendance state (0 until one is stored). */
    public static int getCurrentState(Context context) {
        return getPrefInt(context, "Name_Atte_State", "KEY_Current_State");
    }
}
