/*
 * Renders voice attachments as rows with a play button, progress bars, a time label and an
 * optional delete control. getView stores the EventItem on the play container's tag, where
 * PlayClickListener reads it to stop, play, warn or start a download through the activity. When
 * the local voice file is missing, getView asks the account for the file task, may mark the item
 * failed, and shows loading or unloaded text according to the task's kind. One instance serves all
 * rows until release().
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.GlobalConfig;

import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;
import com.ui.worklog.ToastUtil;

import java.io.File;

public class VoiceSummaryRenderer extends BasePaddedViewFactory {

	/**
	 * Plays or stops only when the file at owner exists and the duration is positive; otherwise
	 * repeatCount 1 or 2 gives a failure toast, and any other value opens the loading view.
	 */
	class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EventItem item = (EventItem) v.getTag();
			File file = new File(item.owner);

			if (file.exists() && item.durationMinutes > 0) {

				// state 1: this voice is currently playing
				if (item.playState == 1) {
					activity.stopAttachment(item);
				} else {
					activity.playAttachment(file, item);
				}

			} else if (item.repeatCount == 1 || item.repeatCount == 2) {
				ToastUtil.show(activity, R.string.toast_no_data_and_download_faild);
			} else {
				activity.openLoadingView((ScheduleItem) item, false);
			}
		}
	}

	class VoiceViewHolder {
		RelativeLayout container = null;
		TextView timeView = null;
		ImageView playIcon = null;
		ImageView picView = null;
		TextView unreadView = null;
		TextView timeText = null;
		ProgressBar playProgress = null;
		ProgressBar loadingProgress = null;
		ImageView deleteView = null;
	}

	/**
	 * Replaced on each getView; both listeners read it when clicked.
	 */
	MainActivity activity = null;

	private static VoiceSummaryRenderer instance = null;

	private VoiceSummaryRenderer() {
	}

	public static VoiceSummaryRenderer getInstance() {
		if (instance == null) {
			instance = new VoiceSummaryRenderer();
		}
		return instance;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, final Object item, View convertView) {

		activity = (MainActivity) context;
		final ScheduleItem scheduleItem = (EventItem) item;
		final long createTime = scheduleItem.createdAt;

		final EventItem item2 = (EventItem) scheduleItem;
		VoiceViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new VoiceViewHolder();
			convertView = inflater.inflate(R.layout.type_voice_summary, null);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.comment_voice_btn);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.comment_voice_time_tv);
			viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.comment_voice_play_imgv);
			viewHolder.unreadView = (TextView) convertView.findViewById(R.id.voice_unread);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.voice_time);
			viewHolder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.voice_loading);
			viewHolder.playProgress = (ProgressBar) convertView.findViewById(R.id.voice_play);
			viewHolder.picView = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.del_attment_img);
			viewHolder.picView.setBackgroundResource(R.drawable.file_type_voice_summary);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VoiceViewHolder) convertView.getTag();
		}

		// reset
		viewHolder.container.setTag(item2);
		viewHolder.container.setOnClickListener(new PlayClickListener());
		viewHolder.timeView.setText("");
		viewHolder.deleteView.setVisibility(View.GONE);
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.confirmDeleteAttachment(scheduleItem);
			}
		});

		ImageView playIcon = viewHolder.playIcon;
		viewHolder.timeText.setVisibility(View.VISIBLE);
		viewHolder.timeText.setText(WorklogUtils.formatDateTime(context, createTime));

		// Starts from a hidden icon and no progress bars; the branches below turn on only what
		// applies.
		playIcon.setVisibility(View.INVISIBLE);
		hideLoadingViews(context, viewHolder);

		if (new File(item2.owner).exists() && item2.durationMinutes > 0) {
			// playState 1 shows the playing bar, 0 or 2 shows the ready icon, and other values
			// leave the icon hidden.
			switch (item2.playState) {
			case 1:
				playIcon.setVisibility(View.INVISIBLE);
				setPlayState(context, viewHolder, (byte) 2);
				break;
			case 2:
			case 0:
				hideLoadingViews(context, viewHolder);
				playIcon.setImageResource(R.drawable.voice_readyplay);
				playIcon.setVisibility(View.VISIBLE);
				break;
			default:
			}

			if (viewHolder.loadingProgress.getVisibility() != View.VISIBLE) {
				// The duration gets a trailing double-quote mark, so 12 shows as 12 followed by
				// that mark.
				viewHolder.timeView.setText(item2.durationMinutes + "\"");
			} else {
				viewHolder.timeView.setText(R.string.unload_summary);
			}
			viewHolder.container.setClickable(true);
		}
		else {
			ComplexMessage cm = WorklogUtils.account.getFileTask(item2);

			// A task with version2 of 1, on an item still at repeatCount 0, sets repeatCount to 1,
			// saves it and shows a toast once. In the same bind this makes the delete step below
			// hide delete and show the xls icon.
			if (cm.version2 == 1 && scheduleItem.repeatCount == 0) {
				scheduleItem.repeatCount = 1;
				WorklogUtils.account.updateTaskStatus(scheduleItem.title, scheduleItem.itemType,
						scheduleItem.repeatCount);
				ToastUtil.show(activity, R.string.toast_no_data_and_download_faild);
			}

			// Kinds 0 and 1 show the loading bar, kinds 2 to 4 show the unloaded text, and other
			// kinds leave the time blank.
			switch (cm.kind) {
			case 0:
			case 1:
				playIcon.setVisibility(View.INVISIBLE);
				setPlayState(context, viewHolder, (byte) 1);
				break;

			case 2:
			case 3:
			case 4:
				viewHolder.timeView.setText(R.string.unload_summary);
				break;

			default:
			}
		}

		// Reset on each bind because a failed item below swaps in the xls icon.
		viewHolder.picView.setBackgroundResource(R.drawable.file_type_voice_summary);

		// Delete shows only on the viewer's own log within one day of the last sync and for
		// repeatCount 0.
		if (activity.isSelf(WorkLogState.currentWorkLog.jid)
				&& WorkLogState.currentWorkLog.dailyRecord.isWithinOneDay(GlobalConfig.lastSyncTime)
				&& scheduleItem.repeatCount == 0) {
			viewHolder.deleteView.setVisibility(View.VISIBLE);
		} else {
			if (scheduleItem.repeatCount == 1 || scheduleItem.repeatCount == 2) {
				viewHolder.picView.setBackgroundResource(R.drawable.file_type_xls);
				viewHolder.deleteView.setVisibility(View.GONE);
			} else if (scheduleItem.repeatCount == 3) {
				viewHolder.deleteView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private void hideLoadingViews(Context context, VoiceViewHolder viewHolder) {
		viewHolder.playProgress.setVisibility(View.GONE);
		viewHolder.loadingProgress.setVisibility(View.GONE);
	}

	// 1 shows the loading progress, 2 shows the playing progress
	private void setPlayState(Context context, VoiceViewHolder viewHolder, byte kind) {
		if (kind == 1) {
			viewHolder.playProgress.setVisibility(View.GONE);
			viewHolder.loadingProgress.setVisibility(View.VISIBLE);
		} else if (kind == 2) {
			viewHolder.playProgress.setVisibility(View.VISIBLE);
			viewHolder.loadingProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void release() {
		instance = null;
	}
}
