/*
 * Schedules and cancels repeating alarms that wake the device and either start a service or send a
 * broadcast, and also starts or stops services directly. Android matches each alarm's
 * PendingIntent by request code, target class and action. A stop or cancel therefore reaches a
 * scheduled alarm only when given the same class and action as the start. The polling and
 * auto-address starts first run their own stop, then schedule with an interval given in seconds
 * and start the service once straight away. The polling pair also writes shared flags in
 * AttendanceUtils and a stored stopped state through AttendancePrefs.
 */
package com.ixrarel.attendance2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.mobile.android.util.log.Logger;

public class AttendanceAlarmManager
{
  public static TimeEntry callback;
  public static int activeCount;
  public static int lastInterval = 0;

  public AttendanceAlarmManager()
  {
    // Never executed; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  /**
   * Takes the interval in seconds. It always runs the matching stop first, so an interval of zero
   * or less simply stops polling. A positive interval schedules repeats from now and starts the
   * service at once; for example, 60 gives a period of 60000 ms. The boolean is kept in
   * AttendanceUtils.isFromService.
   */
  public static void startRepeatingService(Context paramContext, int paramInt, Class<?> paramClass, String paramString, boolean paramBoolean)
  {
    stopRepeatingService(paramContext, paramClass, paramString);
    if (paramInt > 0)
    {
      // The same flag value is handed to setPollingServiceStopped. The stored stopped state is
      // therefore false while this alarm runs and true after stopRepeatingService.
      AttendanceUtils.isServiceEnabled = false;
      AttendanceUtils.isFromService = paramBoolean;
      AttendancePrefs.setPollingServiceStopped(paramContext, AttendanceUtils.isServiceEnabled);
      AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
      Intent localIntent = new Intent(paramContext, paramClass);
      localIntent.setAction(paramString);
      // 134217728 = FLAG_UPDATE_CURRENT, 3 = ELAPSED_REALTIME_WAKEUP
      PendingIntent localPendingIntent = PendingIntent.getService(paramContext, 1002, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      // The first trigger is the current elapsed time. The product is int arithmetic, so it is
      // exact only for intervals up to 2147483 seconds.
      localAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), paramInt * 1000, localPendingIntent);
      // This explicit start comes on top of the alarm, whose first trigger is also now.
      paramContext.startService(localIntent);
    }
  }

  /**
   * Rebuilds the class, action and request code 1002 used by startRepeatingService so that cancel
   * finds that alarm, then stops the service. It runs unconditionally, so with nothing scheduled
   * it still sets the flag and the stored state.
   */
  public static void stopRepeatingService(Context paramContext, Class<?> paramClass, String paramString)
  {
    AttendanceUtils.isServiceEnabled = true;
    AttendancePrefs.setPollingServiceStopped(paramContext, AttendanceUtils.isServiceEnabled);
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    Intent localIntent = new Intent(paramContext, paramClass);
    localIntent.setAction(paramString);
    localAlarmManager.cancel(PendingIntent.getService(paramContext, 1002, localIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    paramContext.stopService(localIntent);
  }

  /**
   * Follows the same cancel-then-schedule pattern as the polling start, but with request code
   * 1006. Unlike startRepeatingService, it has no check for a positive interval and always
   * schedules and starts.
   */
  public static void startAutoAddressService(Context paramContext, int paramInt, Class<?> paramClass, String paramString, boolean paramBoolean)
  {
    stopAutoAddressService(paramContext, paramClass, paramString);
    Logger.d("AutoAddressService", "AutoAddressService start , isFromNorthwindService = " + String.valueOf(paramBoolean), new Object[0]);
    AttendancePrefs.setAutoAddressServiceStopped(paramContext, false);
    Intent localIntent = new Intent(paramContext, paramClass);
    localIntent.setAction(paramString);
    // Extras take no part in PendingIntent matching. FLAG_UPDATE_CURRENT therefore replaces the
    // interval inside an existing PendingIntent for this class and action.
    localIntent.putExtra("time_interval", paramInt);
    PendingIntent localPendingIntent = PendingIntent.getService(paramContext, 1006, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    long l = SystemClock.elapsedRealtime();
    ((AlarmManager)paramContext.getSystemService("alarm")).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, l, paramInt * 1000, localPendingIntent);
    paramContext.startService(localIntent);
  }

  /**
   * The stored state is marked stopped before the alarm with code 1006 is cancelled. The intent
   * lacks the interval extra, which does not affect matching.
   */
  public static void stopAutoAddressService(Context paramContext, Class<?> paramClass, String paramString)
  {
    AttendancePrefs.setAutoAddressServiceStopped(paramContext, true);
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    Intent localIntent = new Intent(paramContext, paramClass);
    localIntent.setAction(paramString);
    localAlarmManager.cancel(PendingIntent.getService(paramContext, 1006, localIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    paramContext.stopService(localIntent);
  }

  /**
   * Cancels two broadcast alarms on the same receiver class, one per action, under request codes
   * 1004 and 1005.
   */
  public static void cancelBroadcastPair(Context paramContext, Class<?> paramClass, String paramString1, String paramString2)
  {
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    Intent localIntent1 = new Intent(paramContext, paramClass);
    localIntent1.setAction(paramString1);
    localAlarmManager.cancel(PendingIntent.getBroadcast(paramContext, 1004, localIntent1, 0));
    Intent localIntent2 = new Intent(paramContext, paramClass);
    localIntent2.setAction(paramString2);
    localAlarmManager.cancel(PendingIntent.getBroadcast(paramContext, 1005, localIntent2, 0));
  }

  /**
   * Uses request code 1003 with flags 0, so an existing matching PendingIntent is reused as it is.
   * The period is interval seconds times 1000, and the first delivery is immediate.
   */
  public static void startRepeatingBroadcast(Context paramContext, Class<?> paramClass, String paramString, int paramInt)
  {
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    Intent localIntent = new Intent(paramContext, paramClass);
    localIntent.setAction(paramString);
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 1003, localIntent, 0);
    long l = SystemClock.elapsedRealtime();
    localAlarmManager.cancel(localPendingIntent);
    localAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, l, paramInt * 1000, localPendingIntent);
  }

  /**
   * Counterpart of startRepeatingBroadcast. It must get the same class and action to remove that
   * alarm.
   */
  public static void cancelBroadcast(Context paramContext, Class<?> paramClass, String paramString)
  {
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    Intent localIntent = new Intent(paramContext, paramClass);
    localIntent.setAction(paramString);
    localAlarmManager.cancel(PendingIntent.getBroadcast(paramContext, 1003, localIntent, 0));
  }

  /**
   * With 1003, 1004 or 1005 and the matching class and action, this cancels the alarms set by the
   * methods above.
   */
  public static void cancelBroadcastWithRequestCode(Context paramContext, Class<?> paramClass, String paramString, int paramInt)
  {
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    Intent localIntent = new Intent(paramContext, paramClass);
    localIntent.setAction(paramString);
    localAlarmManager.cancel(PendingIntent.getBroadcast(paramContext, paramInt, localIntent, 0));
  }

  /**
   * Uses an intent without an action, so it is distinct from the action-carrying intents that the
   * alarms use.
   */
  public static void startSimpleService(Context paramContext, Class<?> paramClass)
  {
    paramContext.startService(new Intent(paramContext, paramClass));
  }

  public static void stopSimpleService(Context paramContext, Class<?> paramClass)
  {
    paramContext.stopService(new Intent(paramContext, paramClass));
  }

  /**
   * Does the same as startSimpleService.
   */
  public static void startSimpleServiceAgain(Context paramContext, Class<?> paramClass)
  {
    paramContext.startService(new Intent(paramContext, paramClass));
  }

  /**
   * Does the same as stopSimpleService.
   */
  public static void stopSimpleServiceAgain(Context paramContext, Class<?> paramClass)
  {
    paramContext.stopService(new Intent(paramContext, paramClass));
  }
}
