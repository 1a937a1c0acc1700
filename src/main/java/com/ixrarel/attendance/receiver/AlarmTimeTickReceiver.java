/*
 * On each alarm broadcast, builds a config-fetch request carrying the shared jid and sends it
 * through the shared sync service when one is set. It then arms the next alarm, so the cycle
 * repeats.
 */
package com.ixrarel.attendance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixrarel.attendance.bean.send.FetchConfigRT;
import com.ixrarel.attendance.core.AttendanceSyncHelper;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;

public class AlarmTimeTickReceiver extends BroadcastReceiver {

    // Directory for the attendance log files on external storage
    public static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Attendance_LOG/log/";

    @Override
    public void onReceive(Context context, Intent intent) {
        FetchConfigRT rt = new FetchConfigRT();
        rt.jid = AttendanceSyncHelper.jid;
        if (null != AttendanceSyncHelper.service) {
            String callBackID = FileHashUtil.createId();
            AttendanceSyncHelper.service.send(rt, true, false, callBackID, AttendanceSyncHelper.getRequestContext(context));
        }
        // Runs even when the send was skipped, so the periodic fetch keeps going.
        AttendanceSyncHelper.scheduleNextAlarm();
    }
}
