package com.ralmetro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralmetro.util.LogUploader;
import com.ixrarel.attendance.common.TrackingInvoker;
import com.ixrarel.attendance.model.ReportRequest;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

/**
 * The track ("line") service. AttendanceAlarmManager.startRepeatingService starts it at once and
 * then every interval; each start takes one fix, keeps it as the last polled position and queues
 * it in LogUploader, which sends the waiting points (offline it stores them for a later upload).
 */
public class PollingService extends Service {

    /** LogUploader's upload flags: the waiting points sent as they are, or merged from stored files. */
    public static final int FLAG_REPORT_ON = 1;
    public static final int FLAG_REPORT_OFF = 2;

    /** The last polled position; 0 until a fix arrives. */
    public static double latitude = 0;
    public static double longitude = 0;

    /** Off while an online upload of the waiting points runs; its answer turns it on again. */
    public static boolean locationCallbackEnabled = true;

    private LocationTracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AttendanceEventPoster.getEventBus().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (tracker != null) {
            tracker.removeListener(AttendanceUtils.requestCodeStart);
        }
        tracker = new LocationTracker(AttendanceUtils.requestCodeStart, this, new LocationCallback() {
            @Override
            public void notifyLocationInfo(int requestCode, float radius, ReportLocationBody.CoordinateInfo location) {
                tracker.removeListener(requestCode);
                if (location.getLon() == 0 || location.getLat() == 0) {
                    return;
                }
                latitude = location.getLat();
                longitude = location.getLon();
                TrackingInvoker.lastTrackTime = AttendanceUtils.getElapsedMillis(getApplicationContext());
                if (locationCallbackEnabled) {
                    LogUploader.getInstance().addPending(location);
                    LogUploader.getInstance().uploadPending(getApplicationContext());
                }
            }

            @Override
            public void notifyRegeocodeSearched(int requestCode, RegeocodeResult result, int resultCode) {
            }
        });
        return START_STICKY;
    }

    /** The answer to an upload: points sent as they were leave the list, and new fixes queue again. */
    @Subcriber(tag = "ad_uireportlocation", threadMode = ThreadMode.MainThread)
    public void onEvent(ReportRequest report) {
        if (report != null && report.flag == FLAG_REPORT_ON && report.errorCode == 0 && report.execStatus == 0) {
            LogUploader.getInstance().pendingUploads.clear();
        }
        locationCallbackEnabled = true;
    }

    @Override
    public void onDestroy() {
        if (tracker != null) {
            tracker.removeListener(AttendanceUtils.requestCodeStart);
        }
        AttendanceEventPoster.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
