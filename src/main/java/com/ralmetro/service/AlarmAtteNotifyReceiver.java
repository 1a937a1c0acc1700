/*
 * Reacts to an attendance alarm broadcast by alerting the user through a dialog activity when the
 * screen is on, or through a custom notification when it is off. The intent's action, "in" or
 * "out", is passed along to pick the message. onReceive fills the two fields that
 * showScreenOffNotification reads, so that method only works when called from onReceive.
 */
package com.ralmetro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.ralmetro.R;
import com.ralmetro.ui.AtteShowDialogActivity;
import com.ralmetro.ui.AttendanceMainPanelActivity;

public class AlarmAtteNotifyReceiver extends BroadcastReceiver {
	/**
	 * Both fields are set on each onReceive call and read by showScreenOffNotification; they stay
	 * null until the first broadcast arrives.
	 */
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent mainAcitivty = new Intent(context, AttendanceMainPanelActivity.class);
			// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 before
			// creating this one, so tapping the notification opens the main attendance panel.
			pendingIntent = PendingIntent.getActivity(context, 0, mainAcitivty, PendingIntent.FLAG_CANCEL_CURRENT);

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (pm.isScreenOn()) {
				// 当前是亮屏的，使用Dialog提示
				showAtteDialog(context, intent);
			} else {
				// 当前是灰屏的使用Notification
				showScreenOffNotification(context, intent);
			}
		}
	}

	/**
	 * Builds a legacy Notification around a custom layout; an action other than "in" or "out"
	 * leaves the text view unset. Posting under id 0 replaces the previous notification from this
	 * method.
	 */
	@SuppressWarnings("deprecation")
	private void showScreenOffNotification(Context context, Intent intent) {
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.mipmap.icon;

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_item_notify_custom);
		// 公共元素赋值
		remoteView.setImageViewResource(R.id.iv_atte_notify_image, R.mipmap.icon);

		// 特殊元素赋值

		if (intent.getAction().equals("in")) {
			remoteView.setTextViewText(R.id.tv_atte_notify_text, context.getString(R.string.IDS_Atte_NOTIFY_0002));
		} else if (intent.getAction().equals("out")) {
			remoteView.setTextViewText(R.id.tv_atte_notify_text, context.getString(R.string.IDS_Atte_NOTIFY_0003));
		}

		notification.contentView = remoteView;
		notification.contentIntent = pendingIntent;
		notificationManager.notify(0, notification);
	}

	protected void showAtteDialog(Context context, Intent intent) {
		Intent alertDialogIntent = new Intent(context, AtteShowDialogActivity.class);
		alertDialogIntent.setAction(intent.getAction());
		alertDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an activity.
		alertDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alertDialogIntent);
	}
}
