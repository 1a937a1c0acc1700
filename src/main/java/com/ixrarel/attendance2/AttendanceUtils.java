/*
 * Keeps shared static state for the attendance service, together with time and file helpers. Times
 * are formatted and parsed with patterns picked by an int code in the default locale and time
 * zone. "Now" comes from getElapsedMillis, which subtracts a stored offset from the system clock.
 * The day-boundary helpers build on that value, and the two 23:55 helpers also store their result
 * through AttendancePrefs. buildAttendanceTree turns an org node tree into Department and
 * ContactUser objects, and the upload helpers write coordinate lists as JSON into a fixed folder
 * under the app files directory.
 */
package com.ixrarel.attendance2;

import android.content.Context;

import com.ixrarel.attendance.AttendanceManager;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.ContactUser;
import com.ixrarel.attendance.model.Department;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.apiframework.model.report.OrgNode;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AttendanceUtils
{
  public static long lastSyncTime = 0L;
  public static long maxRange = 126L;
  public static AttendanceManager settings = null;
  public static int requestCodeStart = 2000;
  public static int requestCodeStop = 2001;
  public static int requestCodeSync = 2002;
  public static int requestCodeRetry = 2003;
  public static String currentUserId = null;
  public static String currentToken = null;
  public static long startTimeMillis = 0L;
  public static long endTimeMillis = 0L;
  public static boolean isSyncing = false;
  public static boolean isUploading = false;
  /**
   * Written by AttendanceAlarmManager: false when the polling alarm starts and true when it is
   * stopped.
   */
  public static boolean isServiceEnabled = true;
  public static boolean isFromService = false;
  public static boolean isEnabled = true;
  /** False from a permission request until its answer is stored. */
  public static boolean isPermFetched = false;
  public static AttendanceConfigResponse lastConfigEvent = null;
  public static Map<String, String> responseCache;
  public static AttendanceRecordSet lastRecordsEvent = null;
  public static String userKey = null;
  public static Map<String, String> requestParams;
  public static Map<String, String> extraHeaders;
  public static Map<String, String> customParams;
  public static int retryCount = 0;
  private static Context appContext = null;

  /**
   * Codes 0 to 4 pick a pattern, and any other code falls back to "yyyy/MM/dd". For example, 9:05
   * local with code 4 gives "0905". A new SimpleDateFormat per call avoids sharing one instance
   * across threads, which that class does not support.
   */
  public static String formatTime(long paramLong, int paramInt)
  {
    String str;
    switch (paramInt)
    {
    case 0:
      str = "yyyy-MM-dd";
      break;
    case 1:
      str = "yyyy-MM-dd HH:mm:ss";
      break;
    case 2:
      str = "HH:mm";
      break;
    case 3:
      str = "HH:mm:ss";
      break;
    case 4:
      str = "HHmm";
      break;
    default:
      str = "yyyy/MM/dd";
      break;
    }
    return new SimpleDateFormat(str, Locale.getDefault()).format(new Date(paramLong));
  }

  /**
   * The codes do not match formatTime's. Code 0 here expects "yyyy-MM-dd HH:mm", so formatTime
   * output for code 0 does not parse back. Text that fails to parse returns 0 after printing the
   * stack trace. Code 2 parses onto 1970-01-01 local, so "08:30" gives 8.5 hours after that local
   * midnight.
   */
  public static long parseTime(String paramString, int paramInt)
  {
    String str;
    switch (paramInt)
    {
    case 0:
      str = "yyyy-MM-dd HH:mm";
      break;
    case 1:
      str = "yyyy-MM-dd-HH-mm-ss";
      break;
    case 2:
      str = "HH:mm";
      break;
    default:
      str = "yyyy-MM-dd HH:mm:ss";
      break;
    }
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(str, Locale.getDefault());
    long l;
    try
    {
      l = localSimpleDateFormat.parse(paramString).getTime();
    }
    catch (ParseException localParseException)
    {
      localParseException.printStackTrace();
      l = 0L;
    }
    return l;
  }

  /**
   * The context is not used. The result is local midnight at the start of the given time's day.
   */
  public static long startOfDay(Context paramContext, long paramLong)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(paramLong);
    // 11 = HOUR_OF_DAY, 12 = MINUTE, 13 = SECOND, 14 = MILLISECOND
    localCalendar.set(Calendar.HOUR_OF_DAY, 0);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MINUTE, 0);
    localCalendar.set(Calendar.MILLISECOND, 0);
    return localCalendar.getTimeInMillis();
  }

  /**
   * Records startTimeMillis on the first call, though the result does not depend on it. For
   * example, a stored difference of 5000 makes the result five seconds behind the system clock.
   */
  public static long getElapsedMillis(Context paramContext)
  {
    if (startTimeMillis == 0L)
      startTimeMillis = System.currentTimeMillis();
    return System.currentTimeMillis() - AttendancePrefs.getLocTimeDifference(paramContext);
  }

  /**
   * Hour 24 rolls over in the lenient Calendar. The result is therefore the next local midnight
   * after the adjusted current time.
   */
  public static long endOfToday(Context paramContext)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(getElapsedMillis(paramContext));
    localCalendar.set(Calendar.HOUR_OF_DAY, 24);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MINUTE, 0);
    localCalendar.set(Calendar.MILLISECOND, 0);
    return localCalendar.getTimeInMillis();
  }

  /**
   * Same rollover as endOfToday, applied to the given time instead of now.
   */
  public static long endOfDay(Context paramContext, long paramLong)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(paramLong);
    localCalendar.set(Calendar.HOUR_OF_DAY, 24);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MINUTE, 0);
    localCalendar.set(Calendar.MILLISECOND, 0);
    return localCalendar.getTimeInMillis();
  }

  /**
   * Sets 23:55 on the adjusted current day and stores it. After 23:55 the result is already in the
   * past.
   */
  public static long resolveEndOfWork(Context paramContext)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(getElapsedMillis(paramContext));
    localCalendar.set(Calendar.HOUR_OF_DAY, 23);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MINUTE, 55);
    localCalendar.set(Calendar.MILLISECOND, 0);
    long l = localCalendar.getTimeInMillis();
    AttendancePrefs.saveEndOfWork(paramContext, l);
    return l;
  }

  /**
   * Same computation as resolveEndOfWork, stored through saveAutoStop instead.
   */
  public static long resolveAutoStop(Context paramContext)
  {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(getElapsedMillis(paramContext));
    localCalendar.set(Calendar.HOUR_OF_DAY, 23);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MINUTE, 55);
    localCalendar.set(Calendar.MILLISECOND, 0);
    long l = localCalendar.getTimeInMillis();
    AttendancePrefs.saveAutoStop(paramContext, l);
    return l;
  }

  /**
   * Walks the nodes in order, skipping any type other than 0 or 1. A type-0 user gets the id plus
   * "@" and the corp id, and joins the parent department if there is one; with a null parent it is
   * not kept anywhere. A type-1 department gets the given level and recurses into its children at
   * level + 1. It is appended to the output when at level 1, and its users are inserted at the
   * output's front when at level 0. For example, a root call at level 0 with one department
   * holding two users and one sub-department yields the users followed by the sub-department.
   */
  public static void buildAttendanceTree(List<OrgNode> paramList, Department paramDepartment, int paramInt, List<Object> paramList1)
  {
    Iterator<OrgNode> localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      OrgNode localOrgNode = localIterator.next();
      switch (localOrgNode.getType())
      {
      default:
        break;
      case 0:
        ContactUser localContactUser = new ContactUser();
        localContactUser.setJid(appendUserSuffix(String.valueOf(localOrgNode.getId())));
        localContactUser.setDept(paramDepartment);
        localContactUser.setName(localOrgNode.getName());
        localContactUser.setType(localOrgNode.getType());
        localContactUser.setUserStatus(localOrgNode.getUserStatus());
        if (paramDepartment != null)
          paramDepartment.getContacts().add(localContactUser);
        break;
      case 1:
        Department localDepartment = new Department();
        localDepartment.setLevel(paramInt);
        localDepartment.setName(localOrgNode.getName());
        localDepartment.setDeptID(String.valueOf(localOrgNode.getId()));
        localDepartment.setParentDept(paramDepartment);
        localDepartment.setType(localOrgNode.getType());
        localDepartment.setUserStatus(localOrgNode.getUserStatus());
        if (paramDepartment != null)
          paramDepartment.getChildDeptList().add(localDepartment);
        int i;
        if (localOrgNode.isParent())
        {
          i = localDepartment.getLevel() + 1;
          buildAttendanceTree(localOrgNode.getChildren(), localDepartment, i, paramList1);
        }
        // These checks run after the recursion, so a level-1 department is added with its subtree
        // already built. If several level-0 departments have users, each later group is inserted
        // ahead of the earlier ones.
        if (localDepartment.getLevel() == 1)
          paramList1.add(localDepartment);
        if ((localDepartment.getLevel() == 0) && (localDepartment.getContacts().size() != 0))
          paramList1.addAll(0, localDepartment.getContacts());
        break;
      }
    }
  }

  private static String appendUserSuffix(String paramString)
  {
    return paramString + "@" + UserSession.getInstance().getCorpId();
  }

  /**
   * First rejects pairs 24 hours or more apart, then compares local day numbers. Two times an hour
   * apart around local midnight give false.
   */
  public static boolean isSameDay(long paramLong1, long paramLong2)
  {
    long l = paramLong1 - paramLong2;
    return (l < 86400000L) && (l > -86400000L) && (dayNumber(paramLong1) == dayNumber(paramLong2));
  }

  /**
   * Adds the zone offset in force at that instant, so integer division by a day counts local days.
   * At UTC+8, 20:00 UTC falls on the next local day.
   */
  private static long dayNumber(long paramLong)
  {
    return (paramLong + TimeZone.getDefault().getOffset(paramLong)) / 86400000L;
  }

  /**
   * Same as getElapsedMillis, but takes the context from AppHelper so callers need none.
   */
  public static long getElapsedMillisDefault()
  {
    if (startTimeMillis == 0L)
      startTimeMillis = System.currentTimeMillis();
    return System.currentTimeMillis() - AttendancePrefs.getLocTimeDifference(AppHelper.getContext());
  }

  public static void placeholder(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
  }

  /**
   * The file name carries the adjusted current milliseconds, so two calls in the same millisecond
   * write the same name.
   */
  public static void uploadRecords(Context paramContext, List<ReportLocationBody.CoordinateInfo> paramList)
  {
    String str1 = JsonHelper.getMapper().toJson(paramList);
    String str2 = "temp_" + String.valueOf(getElapsedMillis(paramContext)) + ".txt";
    FileSizeFormatter.writeFile(str1, paramContext.getFilesDir().getAbsolutePath() + "/Attendance/service/upfiles/", str2);
  }

  /**
   * Uses the same folder string as uploadRecords; both must stay identical for this to clear those
   * files.
   */
  public static void clearUploadFiles(Context paramContext)
  {
    FileSizeFormatter.clearDirectory(paramContext.getFilesDir().getAbsolutePath() + "/Attendance/service/upfiles/");
  }

  /**
   * Creates the map on first use and returns the same instance afterwards.
   */
  public static Map<String, String> getCustomParams()
  {
    if (customParams == null)
      customParams = new HashMap<>();
    return customParams;
  }
}
