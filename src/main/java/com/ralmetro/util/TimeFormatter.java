/*
 * Static helpers for the attendance screens and services, plus one lazily created instance that
 * owns the shift-sort dialog. The time helpers format epoch millis in the default zone and compare
 * local calendar days. The service helpers check running services by class name and stop or
 * restart the polling, address and clock services together with their alarms. Shared state lives
 * in AttendanceUtils statics: the current token, the settings object that stopping releases, and
 * three string maps that the resource loaders fill. stopAttendanceServices must reset report state
 * before it releases settings, and the dialog must be cleared through dismissShiftDialog so the
 * next show rebuilds it.
 */
package com.ralmetro.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.R;
import com.ralmetro.adapter.NoticeTypeAdapter;
import com.ralmetro.model.ResultInfo;
import com.ralmetro.service.AlarmAtteNotifyReceiver;
import com.ralmetro.service.AutoAddressService;
import com.ralmetro.service.LocationArrTimeClock;
import com.ralmetro.service.PollingService;
import com.ralmetro.service.AlarmServerTimeReceiver;
import com.ralmetro.ui.AttendanceMainPanelActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.attendance2.AttendanceAlarmManager;
import com.ixrarel.attendance2.AttendancePrefs;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.LocalizedResourceResponse;
import com.ixrarel.attendance.model.ResourceEntry;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.apiframework.model.report.AttGeoInfo;
import com.ixrarel.mobile.apiframework.model.report.AttRecordAddress;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeFormatter {

	/**
	 * Set to true by both stopAttendanceServices and restartServices.
	 */
	public static boolean serviceEnabled = true;
	public static int defaultRuleType = 7;

	/**
	 * Time of the last call that isDebounced accepted, from DateUtils2.nowMillis; it starts at 0,
	 * so the first call is accepted.
	 */
	public static long lastActionTime;
	/**
	 * Created on the first getInstance call and then kept; the dialog fields below belong to it.
	 */
	private static TimeFormatter instance;
	SharedPreferences prefs = null;
	private boolean dialogShowing = false;
	/**
	 * listDialog and noticeAdapter are created together in showShiftDialog and released together
	 * in dismissShiftDialog; a non-null listDialog means the dialog is built and can be shown
	 * again as is.
	 */
	private ListDialog listDialog;
	private NoticeTypeAdapter noticeAdapter;

	/**
	 * Scans every running service the ActivityManager returns and matches PollingService by its
	 * fully qualified class name written as a literal, so moving or renaming that class makes this
	 * return false.
	 */
	public static boolean isPollingServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo serviceInfo : serviceList) {
			if ("com.ralmetro.service.PollingService".equals(serviceInfo.service.getClassName())) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * Same scan as above, matched against the literal class name of LocationArrTimeClock.
	 */
	public static boolean isReportServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo serviceInfo : serviceList) {
			if ("com.ralmetro.service.LocationArrTimeClock".equals(serviceInfo.service.getClassName())) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * General form of the two checks above; name must be a non-null, fully qualified class name,
	 * since equals is called on it.
	 */
	public static boolean isServiceRunning(Context context, String name) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo serviceInfo : serviceList) {
			if (name.equals(serviceInfo.service.getClassName())) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	private TimeFormatter() {
	}


	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static TimeFormatter getInstance() {
		if (instance == null) {
			instance = new TimeFormatter();
		}
		return instance;
	}

	/**
	 * Gives the same output as formatDateWithPattern with format 0, in the default zone and
	 * locale.
	 */
	public String formatDate(long timeInMillis) {
		SimpleDateFormat sdWithDefaultHost = new SimpleDateFormat("yyyy-MM-dd");

		Date netWorkTime = new Date(timeInMillis);
		return sdWithDefaultHost.format(netWorkTime);
	}

	/**
	 * Format 0 gives yyyy-MM-dd, 1 gives yyyy-MM-dd HH:mm:ss, 2 gives HH:mm and 3 gives HH:mm:ss.
	 * Any other value, negatives included, falls back to yyyy/MM/dd, so 5 on the same instant as 0
	 * gives slashes instead of dashes. A new SimpleDateFormat is built on each call, so no
	 * formatter is shared between threads.
	 */
	public static String formatDateWithPattern(long timeInMillis, int loadingUiFormat) {
		SimpleDateFormat sdWithDefaultHost;
		String formatStr;
		switch (loadingUiFormat) {

			case 0:
				formatStr = "yyyy-MM-dd";
				break;
			case 1:
				formatStr = "yyyy-MM-dd HH:mm:ss";
				break;
			case 2:
				formatStr = "HH:mm";
				break;
			case 3:
				formatStr = "HH:mm:ss";
				break;

			default:
				formatStr = "yyyy/MM/dd";
				break;
		}

		sdWithDefaultHost = new SimpleDateFormat(formatStr);

		Date netWorkTime = new Date(timeInMillis);
		return sdWithDefaultHost.format(netWorkTime);
	}

	/**
	 * Same as format 2 of formatDateWithPattern: hours on a 24-hour clock in the default zone.
	 */
	public static String formatTime(long timeInMillis) {
		SimpleDateFormat sdWithDefaultHost = new SimpleDateFormat("HH:mm");

		Date netWorkTime = new Date(timeInMillis);
		return sdWithDefaultHost.format(netWorkTime);
	}

	/**
	 * Lets the platform lay out the date for the context's locale and the device zone, adding the
	 * weekday name.
	 */
	public String formatDateTimeLocalized(Context mContext, long timeInMillis) {
		return DateUtils.formatDateTime(mContext, timeInMillis,
				DateUtils.FORMAT_SHOW_WEEKDAY);
	}

	// Both timestamps lie less than a day apart and fall on the same local day.
	public static boolean isSameDay(long dateMillis1, long dateMillis2) {
		// 86,400,000 ms. Both differences are checked, so the order of the arguments does not
		// matter. The day-index check then rules out pairs that straddle local midnight: 23:30 and
		// 00:10 the next day are only 40 minutes apart but fall on different indexes.
		long isOneDayMillis = 24 * 60 * 60 * 1000;
		if ((isOneDayMillis > dateMillis1 - dateMillis2)
				&& isOneDayMillis > dateMillis2 - dateMillis1
				&& TimeFormatter.getDayIndex(dateMillis1) == TimeFormatter.getDayIndex(dateMillis2)) {
			return true;
		}

		return false;
	}

	/**
	 * Shifts the UTC instant by the default zone's offset at that instant, daylight time included,
	 * and counts whole days since the epoch. With an offset of +3,600,000 ms, 82,800,000 and
	 * 86,399,999 both land on day 1, while 82,799,999 stays on day 0.
	 */
	private static long getDayIndex(long timeInMillis) {
		TimeZone tz = TimeZone.getDefault();
		return (timeInMillis + (long) tz.getOffset(timeInMillis)) / (1000 * 60 * 60 * 24);
	}

	/**
	 * A connection that is still being set up counts as available; no active network gives false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * An abnormal record of type 1 or 3 is black whatever its attendance types. Otherwise the time
	 * gets color_sign_info_time when any entry is 2, 3 or 7, as in {1, 7}, and black when none is
	 * or the array is null. The continue statements only skip the remaining comparisons for that
	 * entry; the loop still runs to the end.
	 */
	public static void setAttendanceColor(AttendanceRecord tempInfo, TextView timeTextView, Context mContext) {
		boolean matched = false;

		if (tempInfo.abnormal != null
				&& (tempInfo.abnormal.abnormal_type == 1 || tempInfo.abnormal.abnormal_type == 3)) {
			timeTextView.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			if (tempInfo.attendance_type != null) {
				for (int i = 0; i < tempInfo.attendance_type.length; i++) {
					if (tempInfo.attendance_type[i] == 2) {
						matched = true;
						continue;
					}
					if (tempInfo.attendance_type[i] == 3) {
						matched = true;
						continue;
					}
					if (tempInfo.attendance_type[i] == 7) {
						matched = true;
						continue;
					}
				}
			}
			if (matched) {
				timeTextView.setTextColor(mContext.getResources().getColor(R.color.color_sign_info_time));
			} else {
				timeTextView.setTextColor(mContext.getResources().getColor(R.color.black));
			}

		}
	}

	// Returns true when called again within 500 ms of the last accepted call.
	public synchronized static boolean isDebounced() {
		// Only an accepted call moves lastActionTime, so a burst of calls does not stretch the
		// window. After a call accepted at time T, a call at T+300 returns true, and one at T+600
		// returns false and becomes the new T. Being synchronized makes the check and the update
		// one step across threads.
		long current = DateUtils2.nowMillis();
		if (current - lastActionTime < 500) {
			return true;
		} else {
			lastActionTime = current;
			return false;
		}
	}

	/**
	 * Both branches show descTV and hide refTV; they differ only in the time view. With type 7
	 * present it is centred, with 15 dp side padding and no top padding; otherwise it is
	 * right-aligned with an extra 12 dp of top padding. The return value matches what
	 * containsType7 gives for the same array.
	 */
	public static boolean applyLayoutForType(int[] attendance_types, TextView descTV, ImageView refTV, TextView timeTV, Context context) {
		boolean isAhead7 = false;
		if (attendance_types != null) {
			for (int i = 0; i < attendance_types.length; ++i) {
				if (7 == attendance_types[i]) {
					isAhead7 = true;
				}
			}
		}
		if (isAhead7) {
			descTV.setVisibility(View.VISIBLE);
			refTV.setVisibility(View.GONE);
			timeTV.setGravity(Gravity.CENTER);
			timeTV.setPadding(DisplayUtil.dpToPx(context, 15.0F), 0, DisplayUtil.dpToPx(context, 15.0F), 0);
		} else {
			descTV.setVisibility(View.VISIBLE);
			refTV.setVisibility(View.GONE);
			timeTV.setGravity(Gravity.RIGHT);
			timeTV.setPadding(DisplayUtil.dpToPx(context, 15.0F), DisplayUtil.dpToPx(context, 12.0F), DisplayUtil.dpToPx(context, 15.0F), 0);
		}
		return isAhead7;
	}

	/**
	 * A null or empty array yields false.
	 */
	public static boolean containsType7(int[] atteTypes) {
		boolean isAhead7;
		if (atteTypes != null) {
			isAhead7 = false;
			for (int i = 0; i < atteTypes.length; ++i) {
				if (7 == atteTypes[i]) {
					isAhead7 = true;
				}
			}
		} else {
			isAhead7 = false;
		}
		return isAhead7;
	}

	public static void reportEvent(String event, String msg, String eid, boolean needTimeSt) {
	}



	/**
	 * resetReportState runs first because it needs the settings object and a still-running polling
	 * service to send the stop point. Settings is released last for the same reason. Besides
	 * stopping services, this clears the stored sign-in report time and cancels the in/out notify
	 * alarms and the server-time alarm.
	 */
	public static void stopAttendanceServices(Context context) {
		serviceEnabled = true;
		resetReportState(context);
		AttendanceAlarmManager.stopRepeatingService(
				context,
				PollingService.class, "com.ralmetro.service.PollingService");
		AutoAddressService.launcher.stop(context);
		Logger.log("[LocationReoportService] Stop service from AttePubUtils");
		AttendancePrefs.clearSignInReportTime(context);
		AttendanceAlarmManager.cancelBroadcastPair(context, AlarmAtteNotifyReceiver.class, "in", "out");
		AttendanceAlarmManager.cancelBroadcast(context, AlarmServerTimeReceiver.class,
				"UPDATE_SERVER_TIME");

		AttendanceAlarmManager.stopSimpleService(context, LocationArrTimeClock.class);
		AttendanceAlarmManager.stopSimpleServiceAgain(context, LocationArrTimeClock.class);

		if (AttendanceMainPanelActivity.lastLocation != null) {
			AttendanceMainPanelActivity.lastLocation = null;
		}

        // After this, settings is null; loadResourceMap and showShiftDialog dereference it without
        // a check, so it must be set again before they run.
        if(AttendanceUtils.settings!=null){
            AttendanceUtils.settings.release();
            AttendanceUtils.settings = null;
        }
	}

	/**
	 * Reads the elapsed time and the token once, so the count check and the update use the same
	 * key. A record count of exactly 2 rewrites the record type to -1; any other count, or a null
	 * settings object, leaves records unchanged. The stop point is sent only while PollingService
	 * runs and both of its coordinates are non-zero, so a fix lying exactly on latitude 0 or
	 * longitude 0 is treated as no fix.
	 */
	private static void resetReportState(Context context) {
		long time = AttendanceUtils.getElapsedMillis(context);
		String token = AttendanceUtils.currentToken;
		if (AttendanceUtils.settings != null && AttendanceUtils.settings.getRecordCount(token, time) == 2) {
			AttendanceUtils.settings.updateRecordType(token, time, -1);
		}
		if (isPollingServiceRunning(context) && PollingService.latitude != 0
				&& PollingService.longitude != 0) {
			reportStopPoint(context, "");
		}
	}

	/**
	 * Builds a type 3 report with empty second and third fields. Its geo info holds the polling
	 * service's last coordinates, 0.0 as the third value and the current elapsed time, and its
	 * address text is the given string, which is empty when called from resetReportState. It is
	 * sent under the key Report_Key_Point_STOP_ID only when settings exists; otherwise it is built
	 * and dropped.
	 */
	private static void reportStopPoint(Context context, String address) {

		ReportArriveBody reportBody = new ReportArriveBody(
				3, "", ""
		);
		reportBody.setInfo(new AttGeoInfo(PollingService.latitude, PollingService.longitude, 0.0, AttendanceUtils.getElapsedMillis(context)));
		AttRecordAddress addressObj = new AttRecordAddress();
		reportBody.setAddress(addressObj);
		addressObj.setText(address);
		if (AttendanceUtils.settings != null) {
			AttendanceUtils.settings.sendObjectRequest(reportBody, "Report_Key_Point_STOP_ID", null);
		}
	}

	/**
	 * Stops the same clock service and server-time alarm as stopAttendanceServices but leaves the
	 * polling and address services, preferences and settings in place. It then asks settings to
	 * restart reporting, if settings exists.
	 */
	public static void restartServices(Context context) {
		serviceEnabled = true;
		AttendanceAlarmManager.cancelBroadcast(context, AlarmServerTimeReceiver.class,
				"UPDATE_SERVER_TIME");
		AttendanceAlarmManager.stopSimpleService(context, LocationArrTimeClock.class);
		AttendanceAlarmManager.stopSimpleServiceAgain(context, LocationArrTimeClock.class);
		if (AttendanceUtils.settings != null) {
            AttendanceUtils.settings.restartReport();
		}

	}

	/**
	 * Toast requires a thread with a Looper, normally the main thread.
	 */
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	// XORs every byte with each key byte in turn, so encoding and decoding are the same operation.
	public static String xorEncode(String sessionid) {

		// getBytes and new String both use the platform default charset, so a round trip returns
		// the input only if the transformed bytes survive decoding and re-encoding in that charset
		// unchanged.
		byte[] bs = sessionid.getBytes();
		for (int i = 0, length = bs.length; i < length; i++) {
			byte[] mark = "REPLACE_WITH_XOR_KEY".getBytes();
			for (int j = 0, lengthMark = mark.length; j < lengthMark; j++) {
				bs[i] = (byte) (mark[j] ^ bs[i]);

			}
		}
		return new String(bs);
	}

	/**
	 * Same loop as xorEncode; decoding needs the same key bytes used to encode.
	 */
	public static String xorDecode(String sessionid) {

		byte[] bs = sessionid.getBytes();
		for (int i = 0, length = bs.length; i < length; i++) {
			byte[] mark = "REPLACE_WITH_XOR_KEY".getBytes();

			for (int j = 0, lengthMark = mark.length; j < lengthMark; j++) {
				bs[i] = (byte) (mark[j] ^ bs[i]);

			}
		}
		return new String(bs);
	}

	/**
	 * tag names both the preferences file and the key inside it, so each flag sits in its own
	 * private file.
	 */
	public static void saveBoolean(Context mContext, boolean boo, String tag) {
		SharedPreferences msp = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		msp.edit().putBoolean(tag, boo).apply();
	}

	/**
	 * A missing file or key reads as false.
	 */
	public static boolean loadBoolean(Context mContext, String tag) {
		SharedPreferences msp = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		boolean ret = false;
		if (msp != null) {
			ret = msp.getBoolean(tag, false);
		}

		return ret;
	}

	/**
	 * Writes to the same file and key as saveBoolean, so the two pairs of methods see each other's
	 * values for the same tag.
	 */
	public static void saveBooleanValue(Context mContext, boolean boo, String tag) {
		SharedPreferences msp = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		msp.edit().putBoolean(tag, boo).apply();
	}

	public static boolean loadBooleanValue(Context mContext, String tag) {
		SharedPreferences msp = mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);
		boolean ret = false;
		if (msp != null) {
			ret = msp.getBoolean(tag, false);
		}

		return ret;
	}

	/**
	 * Picks a string from the config's device_type and auto-locate start_mode. Types 1, 4 and 5
	 * each have one fixed string. Types 2, 3, 6 and 7 need start_mode 0 or 1, then take the plain
	 * string when getValidLocationCount() is zero or less and the 1-suffixed one otherwise. Any
	 * other start_mode, or an unknown type, leaves the empty string. For example, type 3 with
	 * start_mode 1 and two valid locations gives IDS_Atte_NEWRULE_00061. resp.config and its
	 * auto_locate must be non-null.
	 */
	public static String getRuleDescription(AttendanceConfigResponse resp, Context mContext) {

		int rule_type = resp.config.device_type;
		int autoLocate = resp.config.auto_locate.start_mode;
		String rule_size = "";
		switch (rule_type) {
			case 1:
				rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0026);
				break;
			case 2:
				if (autoLocate == 0) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0007);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00071);
					}
				} else if (autoLocate == 1) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0008);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00081);
					}
				}
				break;
			case 3:
				if (autoLocate == 0) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0005);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00051);
					}
				} else if (autoLocate == 1) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0006);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00061);
					}
				}
				break;
			case 4:
				rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0027);
				break;
			case 5:
				rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0024);
				break;
			case 6:
				if (autoLocate == 0) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0003);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00031);
					}
				} else if (autoLocate == 1) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0004);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00041);
					}
				}
				break;
			case 7:
				if (autoLocate == 0) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0001);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00011);
					}
				} else if (autoLocate == 1) {
					if (resp.getValidLocationCount() <= 0) {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0002);
					} else {
						rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00021);
					}
				}
				break;
		}
		// A null or empty rule_version overrides whatever the switch chose, again split on the
		// valid location count.
		if (TextUtils.isEmpty(resp.rule_version)) {
			if (resp.getValidLocationCount() <= 0) {
				rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_0010);
			} else {
				rule_size = mContext.getResources().getString(R.string.IDS_Atte_NEWRULE_00101);
			}
		}
		return rule_size;
	}

	/**
	 * Makes sure the three maps exist, then routes each stored entry for the locale by res_id:
	 * 10001 into requestParams, 10002 into responseCache and 10003 into extraHeaders, each keyed
	 * by res_type_id. Entries are added or overwritten but never removed, so keys loaded for an
	 * earlier locale stay until replaced. settings must be non-null here.
	 */
	public static void loadResourceMap(String locale) {

		if (AttendanceUtils.requestParams == null) {
			AttendanceUtils.requestParams = new HashMap<String, String>();
		}
		if (AttendanceUtils.responseCache == null) {
			AttendanceUtils.responseCache = new HashMap<String, String>();
		}
		if (AttendanceUtils.extraHeaders == null) {
			AttendanceUtils.extraHeaders = new HashMap<String, String>();
		}
        List<ResourceEntry> list = AttendanceUtils.settings.queryRecords(
				"10001",
                "10002",
                "10003",
				locale);
		if (list != null) {
			for (ResourceEntry resourceEntity : list) {
				Logger.log("getResourceFromDB: ------" + resourceEntity.res_type_id
						+ "----" + resourceEntity.res_value + "-------" + resourceEntity.res_id);
				if ("10001".equals(resourceEntity.res_id)) {
					AttendanceUtils.requestParams.put(resourceEntity.res_type_id, resourceEntity.res_value);
				} else if ("10002".equals(resourceEntity.res_id)) {
					AttendanceUtils.responseCache.put(resourceEntity.res_type_id, resourceEntity.res_value);
				} else if ("10003".equals(resourceEntity.res_id)) {
					AttendanceUtils.extraHeaders.put(resourceEntity.res_type_id, resourceEntity.res_value);
				}
			}
		}
	}

	/**
	 * Applies only when the response's locale matches the current language code; otherwise
	 * nothing, not even the maps, is touched. res_list holds maps from a type id to lists of
	 * pairs, and only the first two items of each list are used. For example, under 10002, [[a,
	 * b], [c]] puts a→b into responseCache and skips [c]. Within one type, a later map in res_list
	 * overwrites an earlier one for the same key.
	 */
	public static void loadRemoteResourceMap(LocalizedResourceResponse localizedResourceResponse) {
		if (!TextUtils.isEmpty(localizedResourceResponse.locale)
                && localizedResourceResponse.locale.equals(LanguageManager.getLanguageCode())) {
			if (AttendanceUtils.requestParams == null) {
				AttendanceUtils.requestParams = new HashMap<String, String>();
			}
			if (AttendanceUtils.responseCache == null) {
				AttendanceUtils.responseCache = new HashMap<String, String>();
			}
			if (AttendanceUtils.extraHeaders == null) {
				AttendanceUtils.extraHeaders = new HashMap<String, String>();
			}
			String[] types = {
                    "10001",
                    "10002",
                    "10003"
            };
			for (String type : types) {
				if (localizedResourceResponse.res_list != null) {
					for (Map<String, List<List<String>>> map : localizedResourceResponse.res_list) {
						List<List<String>> list = map.get(type);
						if (list != null) {
							for (List<String> items : list) {
								if (items.size() > 1) {
									String key = items.get(0);
									String value = items.get(1);
									if ("10001".equals(type)) {
										AttendanceUtils.requestParams.put(key, value);
									} else if ("10002".equals(type)) {
										AttendanceUtils.responseCache.put(key, value);
									} else if ("10003".equals(type)) {
										AttendanceUtils.extraHeaders.put(key, value);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the dialog once and reuses it until dismissShiftDialog clears it. Building also
	 * cancels the pending requests held by settings. A click sets the sort order from the row's
	 * code (0 gives 2, 1 gives -1) and, when online, requests records in that order. When offline
	 * it stores the current elapsed time as the check-in time and shows a network toast. Either
	 * way the dialog closes.
	 */
	public void showShiftDialog(final Context context) {
		if (listDialog == null) {
			// The factory is made on demand, as the panel's GPS dialog makes it (nothing may have made it yet).
			if (UiConfig.dialogFactory == null) {
				UiConfig.dialogFactory = new com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory();
			}
			listDialog = UiConfig.dialogFactory.createTipDialog(context, R.string.IDS_AtteTodayShiftActivity_0004);
			noticeAdapter = new NoticeTypeAdapter(context);
			listDialog.setTitleStyle(DisplayUtil.dpToPx(
					context.getApplicationContext(), 14.0F), false);
			noticeAdapter.refresh();
			listDialog.setAdapter(noticeAdapter);
			listDialog.setCanceledOnTouchOutside(false);

            AttendanceUtils.settings.cancelRequests();
			int sortType = com.ixrarel.mobile.android.config.AppUtils.sortOrder;
			// Row 0 stands for sort order 2, matching the click handler's case 0; every other
			// stored order preselects row 1.
			int selectedIndex = (sortType == 2) ? 0 : 1;
			noticeAdapter.setSelectedIndex(selectedIndex);
			AdapterView.OnItemClickListener posListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ResultInfo info = (ResultInfo) parent.getItemAtPosition(position);
					noticeAdapter.setSelectedIndex(position);
					switch (info.code) {
						case 0:
							com.ixrarel.mobile.android.config.AppUtils.sortOrder = 2;
							if (isNetworkAvailable(context.getApplicationContext())) {
                                AttendanceUtils.settings.requestAttendanceRecord(2);
							}
							break;
						case 1:
							com.ixrarel.mobile.android.config.AppUtils.sortOrder = -1;
							if (isNetworkAvailable(context.getApplicationContext())) {
                                AttendanceUtils.settings.requestAttendanceRecord(-1);
							}
							break;
						default:
							break;
					}
					if (!isNetworkAvailable(context.getApplicationContext())) {
						setCheckInTime(context, true);
						ToastUtil.show(context, R.string.IDS_NETWORK_00001);
					}
					UiConfig.dialogFactory.dismissDialog(listDialog);
				}

			};
			listDialog.setItemClickListener(posListener);
		}
		UiConfig.dialogFactory.showDialog(listDialog);
	}

	/**
	 * Drops both the dialog and the adapter so the next showShiftDialog builds fresh ones; when
	 * nothing is built it does nothing.
	 */
	public void dismissShiftDialog() {
		if (listDialog != null) {
			UiConfig.dialogFactory.dismissDialog(listDialog);
			listDialog.cancel();
			listDialog = null;
			noticeAdapter.release();
			noticeAdapter = null;
		}
	}

	/**
	 * The key is the current token followed by a fixed suffix, so the flag is kept per user; 1 is
	 * the only value treated as set.
	 */
	public void markSignStatus(Context context) {
		AttendancePrefs.setPrefInt(context.getApplicationContext(), "Name_ATTE_CHECK",
                AttendanceUtils.currentToken + "KEY_ATTE_SIGN_STATUE", 1);
	}

	/**
	 * Any stored value other than 1 reads as not set.
	 */
	public boolean isSignStatusSet(Context context) {
		return 1 == (AttendancePrefs.getPrefInt(context.getApplicationContext(), "Name_ATTE_CHECK",
                AttendanceUtils.currentToken + "KEY_ATTE_SIGN_STATUE"));
	}

	/**
	 * true stores the current elapsed time as the check-in time; false stores 0 under the same
	 * key.
	 */
	public void setCheckInTime(Context context, boolean isReset) {
		if (isReset) {
			AttendancePrefs.setPrefLong(context.getApplicationContext(), "Name_ATTE_CHECK",
                    "KEY_ATTE_CHECK_IN", AttendanceUtils.getElapsedMillis(context.getApplicationContext()));
		} else {
			AttendancePrefs.setPrefLong(context.getApplicationContext(), "Name_ATTE_CHECK",
                    "KEY_ATTE_CHECK_IN", 0L);
		}
	}

}
