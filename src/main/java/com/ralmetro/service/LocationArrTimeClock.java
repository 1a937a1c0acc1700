/*
 * Runs a one-minute countdown as a service: a Timer ticks every second and posts the remaining
 * seconds on the attendance event bus under the "ad_uisetlocationarrtimeclock" tag, then stops the
 * service once the count reaches zero. On Android O and later the service also runs in the
 * foreground with a minimum-importance notification. onDestroy cancels the timer and removes that
 * notification.
 */
package com.ralmetro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上报位置倒计时服务，每秒发布一次剩余秒数，计时结束后自行停止
 */
public class LocationArrTimeClock extends Service {
	private Timer timer = null;
	/**
	 * Starts at 61 so the first tick posts 60: ticks 1 to 61 post 60 down to 0, and tick 62 finds
	 * 0, cancels the timer and calls stopSelf.
	 */
	private int countdownSeconds = 60 + 1;
	private final String tag = "LocationArrTimeClock";

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("-----------上报位置倒计时服务开启了--------------");
		// The timer must be created here, before schedule is called on it below.
		initTimer();
		// The task runs on the Timer's own thread, so the event-bus posts and stopSelf happen off
		// the main thread; the first tick comes one second after onCreate.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (countdownSeconds > 0) {
					--countdownSeconds;
					AttendanceEventPoster.getEventBus().post(Integer.valueOf(countdownSeconds), "ad_uisetlocationarrtimeclock");
				} else {
					timer.cancel();
					stopSelf();
				}
			}
		}, 1000, 1000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel is created before the builder below so that the notification passed to
			// startForeground refers to an existing channel.
			NotificationChannel notificationChannel = new NotificationChannel("IxrarelAttendanceService", "SampleAttendanceService", NotificationManager.IMPORTANCE_MIN);
			notificationChannel.setBypassDnd(true);
			notificationChannel.canShowBadge();
			notificationChannel.getGroup();
			notificationManager.createNotificationChannel(notificationChannel);

			NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "IxrarelAttendanceService");
			notificationCompat.setPriority(Notification.PRIORITY_MIN);
			notificationCompat.setAutoCancel(true);
			notificationCompat.setWhen(System.currentTimeMillis());
			startForeground(0x66, notificationCompat.build());
		}
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground(true);
		}
		super.onDestroy();
	}

	public LocationArrTimeClock() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void initTimer() {
		timer = new Timer();
	}
}
