/*
 * Reacts to a broadcast by restarting the attendance polling service and the location reporting
 * service when each is enabled, has a positive interval and is not running. Both starts also need
 * isLoginReady, which restores the attendance session from saved preferences into shared static
 * fields when no session object exists. Every broadcast, whatever its action, then appends a
 * diagnostic line to a file under external storage.
 */
package com.ixrarel.mobile.android.atte.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.service.AutoAddressService;
import com.ralmetro.service.PollingService;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance.AttendanceManager;
import com.ixrarel.attendance2.AttendanceAlarmManager;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendancePrefs;
import com.ixrarel.attendance2.AttendanceUrls;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.schema.SchemaManager;
import app.data.GlobalConfig;
import app.event.MgtManager;

public class AttePollingReceiver extends BroadcastReceiver {
    /**
     * Resolved once at class load from the external storage root, not per broadcast.
     */
    public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Attendance_LOG/log/";

    public AttePollingReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context localContext = context.getApplicationContext();
        // These four settings are read before the action check because the closing log line
        // reports them for every action.
        int timeInterval = AttendancePrefs.getTimeInterval(localContext);
        int locationInterval = AttendancePrefs.getAutoAddressInterval(localContext);
        boolean isPollingServiceStop = AttendancePrefs.isPollingServiceStopped(localContext);
        boolean isAutoaddressServiceStop = AttendancePrefs.isAutoAddressServiceStopped(localContext);
        if (intent.getAction().equals("ixrarel.mobile.atte.AtteBroadcastReceiver")) {
            // isLoginReady runs only after the cheaper checks pass. So with polling stopped, the
            // session can still be restored through the location branch below.
            if ((!isPollingServiceStop) && (timeInterval > 0) && (isLoginReady(localContext))) {
                boolean bool = TimeFormatter.isPollingServiceRunning(localContext.getApplicationContext());
                if (!bool) {
                    Logger.logInfo("startPollingService from AttePollingReceiver");
                    AttendanceAlarmManager.startRepeatingService(localContext.getApplicationContext(),
                            timeInterval, PollingService.class, "com.ralmetro.service.PollingService", true);
                }
            }
            // A second isLoginReady call returns true at once if the first one already created
            // AttendanceUtils.settings.
            if ((!isAutoaddressServiceStop) && (locationInterval > 0)
                    && (isLoginReady(localContext))) {
                boolean bool = AutoAddressService.launcher.isRunning(localContext.getApplicationContext());
                if (!bool) {
                    Logger.logInfo("[LocationReoportService] Start service from AttePollingReceiver");
                    AutoAddressService.launcher.start(localContext.getApplicationContext(),
                            locationInterval, true);
                }
            }
        }
        String log = TimeFormatter.formatDateWithPattern(System.currentTimeMillis(), 1);
        log += "---getAction----------" + intent.getAction();
        log += "---AttendancePub.atteProcess---" + AttendanceUtils.settings;
        log += "---ADPubEventBus.eventBus--" + AttendanceEventPoster.eventBus;
        log += "---time_interval---" + timeInterval;
        // The service states are queried again here, after any start attempt, so the line records
        // the outcome of this pass.
        AttendanceUtils.placeholder(log, logDir,
                "AttePollingReceiver.txt" + "---PollingServiceRunning---" + TimeFormatter.isPollingServiceRunning(localContext.getApplicationContext()) + "---isPollingServiceStop--" + isPollingServiceStop + "---AutoaddressServiceRunning---" + AutoAddressService.launcher.isRunning(localContext.getApplicationContext()) + "---isAutoaddressServiceStop--" + isAutoaddressServiceStop, true);
    }

    // Restores the attendance session from the saved login data when none is active.
    public boolean isLoginReady(Context paramContext) {
        // The result is true when a session object already exists. Otherwise it is true only if
        // PreFix, the decoded jid and DEVICE_ID are all non-empty and the manager is built. If any
        // of these is empty, it returns false and no global is changed.
        boolean bool1 = false;
        SharedPreferences localSharedPreferences;
        String prefix;
        String jid;
        String name;
        String loginName;
        String pswd;
        String device_id;
        if (AttendanceUtils.settings != null) {
            bool1 = true;
        }
        else {
            localSharedPreferences = AttendancePrefs.getAttendanceInitPrefs(paramContext);
            localSharedPreferences.getString("token", null);
            prefix = localSharedPreferences.getString("PreFix", "");
            if (!TextUtils.isEmpty(prefix)) {
                jid = localSharedPreferences.getString("jid", "");
                jid = TimeFormatter.xorDecode(jid);
                if (!TextUtils.isEmpty(jid)) {
                    // name, login name and password are not checked for emptiness; empty values
                    // are passed to updateConfig as they are.
                    name = localSharedPreferences.getString("name", "");
                    name = TimeFormatter.xorDecode(name);
                    loginName = localSharedPreferences.getString("LoginName", "");
                    loginName = TimeFormatter.xorDecode(loginName);
                    pswd = localSharedPreferences.getString("Pswd", "");
                    pswd = TimeFormatter.xorDecode(pswd);
                    device_id = localSharedPreferences.getString("DEVICE_ID", "");
                    if (!TextUtils.isEmpty(device_id)) {
                        SchemaManager.getInstance(paramContext);
                        // The globals are assigned before the manager is created, so
                        // AttendanceManager.getInstance runs with the base URL, user and device
                        // token already set.
                        AttendanceUrls.baseUrl = prefix;
                        AttendanceUtils.currentUserId = jid;
                        AttendanceUtils.currentToken = jid;
                        GlobalConfig.serverList = StringUtils.convertJid(jid);
                        AppUtils.token = device_id;
                        GlobalConfig.status = 1;
                        if (AttendanceUtils.settings == null) {
                            AttendanceUtils.settings = AttendanceManager.getInstance(paramContext,
                                    MgtManager.getInstance(paramContext));
                            AttendanceUtils.settings.updateConfig(jid, name, loginName, pswd);
                        }
                        // Reports success only if getInstance produced an object, even after all
                        // the globals above were overwritten.
                        if (AttendanceUtils.settings == null) {
                            bool1 = false;
                        }
                        else {
                            bool1 = true;
                        }
                    }
                }
            }
        }
        return bool1;
    }
}
