/*
 * Builds the voice-attachment rows of MainActivity's list. getView accepts either a SyncStatus
 * that wraps an EventItem, treated as sent, or a bare EventItem, treated as received. It inflates
 * or reuses annex_voiceplay and sets the background, the time line and the padding to match. When
 * the local file at item.owner exists and the duration is positive, the row shows play state.
 * Otherwise the file task from WorklogUtils.account drives the loading display. VoiceClickListener
 * reads the item back from the button's tag and asks the activity to play it, stop it or load it.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ui.model.SyncStatus;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;
import com.ui.worklog.ToastUtil;

import java.io.File;

public class VoiceItemAdapter extends BasePaddedViewFactory {
	private static VoiceItemAdapter instance = null;

	/**
	 * This field is set on every getView call and read by VoiceClickListener when it is clicked,
	 * so clicks use the activity from the latest bind.
	 */
	MainActivity activity = null;

	private VoiceItemAdapter() {
	}

	public static VoiceItemAdapter getInstance() {
		if (instance == null) {
			instance = new VoiceItemAdapter();
		}
		return instance;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object obj,
			View convertView) {
		activity = (MainActivity) context;
		boolean isSend = false;
		boolean showTime = true;
		EventItem item = null;
		long timestamp = 0;
		// A sent item shows its time only when the SyncStatus reports it as synced. Received items
		// always show createTime.
		if (obj instanceof SyncStatus) {
			SyncStatus ss = (SyncStatus) obj;
			item = (EventItem) ss.getPlan();
			isSend = true;
			showTime = ss.isSynced();
			timestamp = ss.getTimestamp();
		} else {
			item = (EventItem) obj;
			isSend = false;
			timestamp = item.createTime;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.annex_voiceplay, null);
			holder.voiceButton = (RelativeLayout) convertView
					.findViewById(R.id.comment_voice_btn);
			holder.durationText = (TextView) convertView
					.findViewById(R.id.comment_voice_time_tv);
			holder.playIcon = (ImageView) convertView
					.findViewById(R.id.comment_voice_play_imgv);
			holder.unreadText = (TextView) convertView
					.findViewById(R.id.voice_unread);
			holder.timeText = (TextView) convertView.findViewById(R.id.pic_time);
			holder.loadingProgress = (ProgressBar) convertView
					.findViewById(R.id.voice_loading);
			holder.playProgress = (ProgressBar) convertView
					.findViewById(R.id.voice_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The background is set on every bind because a recycled view may have shown the other
		// kind of item.
		if (isSend) {
			convertView.setBackgroundColor(context.getResources().getColor(
					(R.color.comment_bg)));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					(R.color.white)));
		}

		// The item rides on the button's tag, so the listener finds the item of the row's current
		// bind.
		holder.voiceButton.setTag(item);
		holder.voiceButton.setOnClickListener(new VoiceClickListener());

		holder.durationText.setText("");
		if (showTime) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(WorklogUtils.formatDateTime(context,
					timestamp));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}

		EventItem voiceItem = item;
		File voiceFile = new File(voiceItem.owner);

		// The icon and both progress bars are reset first, so a recycled row never keeps an
		// earlier item's play or loading state.
		holder.playIcon.setVisibility(View.INVISIBLE);
		hideProgress(context, holder);
		// A playable item needs both an existing local file and a positive duration. playState 1
		// means playing and 0 or 2 means ready. With any other value, both progress bars and the
		// play icon stay hidden.
		if (voiceFile.exists() && voiceItem.durationMinutes > 0) {
			switch (voiceItem.playState) {
			case 1:
				holder.playIcon.setVisibility(View.INVISIBLE);
				showProgressState(context, holder, (byte) 2);
				break;
			case 0:
			case 2:
				hideProgress(context, holder);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.playIcon.setImageResource(R.drawable.voice_readyplay);
				break;
			}
			if (holder.loadingProgress.getVisibility() != View.VISIBLE) {
				// For example, a durationMinutes of 12 is shown as 12".
				holder.durationText.setText(voiceItem.durationMinutes + "\"");
			} else {
				holder.durationText.setText(R.string.unload);
			}
			holder.voiceButton.setClickable(true);
		} else {
			// For a missing or empty file, the download task is checked. When version2 is 1 and
			// repeatCount is still 0, repeatCount becomes 1, is saved and a toast is shown. Later
			// binds see 1 and skip the toast, so it appears only once per item.
			ComplexMessage ac = WorklogUtils.account.getFileTask(voiceItem);
			if (ac.version2 == 1 && item.repeatCount == 0) {
				item.repeatCount = 1;
				WorklogUtils.account.updateTaskStatus(item.title, item.itemType, item.repeatCount);
				ToastUtil.show(context,R.string.toast_no_data_and_download_faild);
			}
			// Kinds 0 and 1 show the loading bar, and kinds 2 to 4 show the unload text. Any other
			// kind leaves the duration empty and both bars hidden.
			switch (ac.kind) {
			case 0:
			case 1:
				holder.playIcon.setVisibility(View.INVISIBLE);
				showProgressState(context, holder, (byte) 1);
				break;
			case 2:
			case 3:
			case 4:
				holder.durationText.setText(R.string.unload);
				break;
			}
		}

		// leftPadding is the sum of three dimensions. Sent items are indented by it and get a top
		// padding of 2, because !isSend is passed. Received items get left 0 and the
		// main_list_padding_heigth top. Right and bottom padding are kept.
		int leftPadding = (int) (context.getResources().getDimension(
				R.dimen.richtext_padding)
				+ context.getResources().getDimension(
						R.dimen.comment_head_pic_size) + context
				.getResources().getDimension(R.dimen.comment_padding));
		setItemPadding(isSend ? leftPadding : 0, !isSend, convertView);
		return convertView;
	}

	private void hideProgress(Context context, ViewHolder holder) {
		holder.playProgress.setVisibility(View.GONE);
		holder.loadingProgress.setVisibility(View.GONE);
	}

	// status：1 加载中，2 播放中
	private void showProgressState(Context context, ViewHolder holder, byte status) {

		// Any status other than 1 or 2 leaves both bars as they were.
		if (status == 1) {
			holder.playProgress.setVisibility(View.GONE);
			holder.loadingProgress.setVisibility(View.VISIBLE);
		} else if (status == 2) {
			holder.playProgress.setVisibility(View.VISIBLE);
			holder.loadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the views of one voice row, cached on the row's tag.
	 */
	class ViewHolder {
		RelativeLayout voiceButton = null;
		TextView durationText = null;
		ImageView playIcon = null;
		TextView unreadText = null;
		TextView timeText = null;
		ProgressBar playProgress = null;
		ProgressBar loadingProgress = null;
	}

	class VoiceClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag was set by getView, so the item is the row's current EventItem.
			EventItem item = (EventItem) v.getTag();

			File playFile = new File(item.owner);
			// This repeats getView's playable test. While an item is playing (playState 1), a
			// click stops it. Otherwise the click starts playback.
			if (playFile.exists() && item.durationMinutes > 0) {
				if (item.playState == 1) {
					activity.stopAttachment(item);
				} else {
					activity.playAttachment(playFile, item);
				}

			} else {
				// A repeatCount of 1 or 2 shows the download-failed toast instead of opening the
				// loading view again.
				if(item.repeatCount == 1 || item.repeatCount == 2){
					ToastUtil.show(activity,R.string.toast_no_data_and_download_faild);
				} else {
					activity.openLoadingView(item, false);
				}
			}

		}

	}

	@Override
	public void release() {
		// Clearing the shared instance makes the next getInstance call build a new adapter.
		instance = null;
	}
}
