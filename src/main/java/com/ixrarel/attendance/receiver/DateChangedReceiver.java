/*
 * On each broadcast it receives, builds a FetchConfigBody for AttendanceUtils.currentUserId. When
 * AttendanceUtils.settings is set, it submits that body with a new request id and the elapsed time
 * from AttendanceUtils.getElapsedMillis. It then passes a log line, logDir and a file name to
 * AttendanceUtils.placeholder.
 */
package com.ixrarel.attendance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;

/**
 * 跨天广播校准 获取服务器时间
 */
public class DateChangedReceiver extends BroadcastReceiver {

    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Attendance_LOG/log/";

    @Override
    public void onReceive(Context context, Intent intent) {
        FetchConfigBody reqBody = new FetchConfigBody(AttendanceUtils.currentUserId);
        if (AttendanceUtils.settings != null) {
            String requestId = StringUtils.createRequestId();
            AttendanceUtils.settings.submitAttendance(reqBody, true, false, requestId, false, AttendanceUtils.getElapsedMillis(context));
        }
        AttendanceUtils.placeholder("----DateChange校准服务器时间----", logDir, "serverTime_receiver.txt", true);
    }

}
