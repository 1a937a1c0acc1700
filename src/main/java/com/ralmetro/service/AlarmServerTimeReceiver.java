/*
 * Once attendance timing has started, counts incoming broadcasts and on every second one submits
 * an attendance config fetch for the current user through the shared settings object.
 */
package com.ralmetro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;
import com.ixrarel.mobile.android.util.log.DebugLog;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;

/**
 * 服务器闹钟广播
 */
public class AlarmServerTimeReceiver extends BroadcastReceiver
{
    public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Attendance_LOG/" + "log/";

    /**
     * Static, so the tally lasts across receiver instances within the process; it goes back to 0
     * after each threshold hit.
     */
    public static int count = 0;
    private int interval = 2;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long startTime = AttendanceUtils.startTimeMillis;
        // A start time of 0 means timing has not begun, so the broadcast is ignored and not
        // counted.
        if (startTime == 0)
        {
            return;
        }
        else
        {
            count++;
            DebugLog.log("AlarmServerTimeReceiver", "COUNT----" + count);
            // interval * 60 / 60 reduces to interval, which is 2, so starting from 0 the second
            // counted broadcast reaches the threshold and triggers a fetch.
            if (count >= interval * 60 / 60)
            {
                count = 0;
                FetchConfigBody rt = new FetchConfigBody(AttendanceUtils.currentUserId);
                // count was already reset, so when settings is null this cycle's fetch is skipped,
                // not retried on the next broadcast.
                if (AttendanceUtils.settings != null)
                {
                    DebugLog.log("AlarmServerTimeReceiver", "------getFetchConfig------");
                    String type = FileHashUtil.getHash();
                    AttendanceUtils.settings.submitAttendance(rt, true, false, type, false, AttendanceUtils.getElapsedMillis(context));
                }
            }
        }
    }
}
