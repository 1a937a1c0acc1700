/*
 * Binds ComplexMessage rows in a send list using the view-holder pattern on recycled convertViews.
 * One shared instance serves all rows, keeping a lazily made FileIconLoader and the last context
 * seen. Each bind resets progress, cancel and progress-bar visibility, picks an icon by the size
 * field, then routes to a progress, cancel or fail state method by kind. release frees the icon
 * loader and drops the shared instance.
 */
package com.ui.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ui.adapter.FileIconLoader;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.ErrorMessageHelper;
import com.ui.worklog.R;
import com.ui.worklog.SendListActivity;

/**
 * Inherits the no-op base so only createView and release need overriding.
 */
public class SendListItemCreator extends NullViewCreator {
	FileIconLoader fileIcons = null;
	Context context;

	private SendListItemCreator() {

	}

	private static SendListItemCreator instance = null;

	/**
	 * Creates the instance on the first call and returns that same object until release clears it.
	 */
	public static SendListItemCreator getInstance() {
		if (instance == null) {
			instance = new SendListItemCreator();
		}
		return instance;
	}

	@Override
	public View createView(final Context context, LayoutInflater inflater, Object payload, View convertView) {

		// Kept so showFailState can resolve error strings; each bind overwrites it.
		this.context = context;

		// The payload must be a ComplexMessage, or the cast throws ClassCastException.
		final ComplexMessage message = (ComplexMessage) payload;
		ViewHolder holder = null;
		// A recycled row carries its holder as a tag, so lookups happen only when a new row is
		// inflated.
		if (convertView == null) {
			// The icon loader is made once, when the first new row is inflated; later rows share it.
			if (fileIcons == null) {
				fileIcons = new FileIconLoader(context);
			}
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sendlist_item_img, null);
			holder.picView = (ImageView) convertView.findViewById(R.id.sendlist_pic);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.sendlist_state_img);
			holder.stateText = (TextView) convertView.findViewById(R.id.state_text);
			holder.stateImageTwo = (ImageView) convertView.findViewById(R.id.sendlist_state_img);
			holder.cancelButton = (ImageView) convertView.findViewById(R.id.sendlist_cancal);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_view);
			holder.sendProgress = (JUIBaseProgressBar) convertView.findViewById(R.id.sendlist_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Re-set on every bind because a recycled row may now show a different message; the cancel
		// icon sends this message to the hosting SendListActivity, which must be the context.
		holder.cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((SendListActivity) context).updateItem(message);
			}
		});

		// These resets keep a recycled row from showing controls left over from its previous
		// message.
		holder.progressBar.setVisibility(View.GONE);
		holder.sendProgress.setVisibility(View.GONE);
		holder.cancelButton.setVisibility(View.GONE);
		// 图片显示
		switch (message.size) {
			case 2:
				Drawable icon = fileIcons.loadIcon(message.subject, message.sender.fileName, R.drawable.file_type_unknow, false, -1);
				holder.picView.setBackgroundDrawable(icon);
				break;
			case 0:
				Drawable defaultIcon = WorklogUtils.getFileIcon(fileIcons, 1, message.subject, message.sender.avatarUrl);
				holder.picView.setBackgroundDrawable(defaultIcon);
				break;
		}

		// Kinds other than 0, 1, 2 and 4 leave the state image and text as the recycled row had
		// them, with progress and cancel hidden.
		switch (message.kind) {
			case 0:// 发送中
			case 1:// 等待
				showProgressState(message, holder);
				break;
			case 2:// 中止

				showCancelState(message, holder);
				break;
			case 4:
				showFailState(message, holder);
				break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView stateImageTwo;
		TextView stateText;
		ProgressBar progressBar = null;
		JUIBaseProgressBar sendProgress = null;
		ImageView picView;
		ImageView stateImage;

		ImageView cancelButton;
	}

	/**
	 * Because createView just hid sendProgress, the GONE check passes on each bind, so max and
	 * progress are always refreshed; both longs are cast to int.
	 */
	private void showProgressState(ComplexMessage message, ViewHolder holder) {
		holder.stateImage.setVisibility(View.GONE);
		holder.stateText.setVisibility(View.GONE);
		if (holder.progressBar.getVisibility() == View.GONE) {
			holder.progressBar.setVisibility(View.VISIBLE);
		}

		if (holder.sendProgress.getVisibility() == View.GONE) {
			holder.sendProgress.setMax((int) message.sender.size);
			holder.sendProgress.setProgress((int) message.sequence);
			holder.sendProgress.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the state image, text and cancel icon, and picks the message from the length field:
	 * 300, 10001 and 10002 have fixed strings, any other value is looked up through
	 * ErrorMessageHelper.
	 */
	private void showFailState(ComplexMessage message, ViewHolder holder) {
		if (holder.sendProgress.getVisibility() == View.VISIBLE) {
			holder.sendProgress.setVisibility(View.GONE);
		}

		if (holder.progressBar.getVisibility() == View.VISIBLE) {
			holder.sendProgress.setVisibility(View.GONE);
		}

		holder.stateImage.setVisibility(View.VISIBLE);
		holder.stateText.setVisibility(View.VISIBLE);
		holder.cancelButton.setVisibility(View.VISIBLE);

		int stringres = R.string.sendliststate_fail;

		switch (message.length) {
		case 300:
			stringres = R.string.fail_filenotfound;
			break;
		case 10002:
			// For 10002 the text depends on whether sessionKey is exactly that path; a null
			// sessionKey throws NullPointerException here.
			stringres = message.sessionKey.equals("fileserver/GetFileTaskInfo") ? R.string.fail_invaild : R.string.success_and_refresh;
			break;
		case 10001:
			stringres = R.string.no_space;
			break;
		default:
			stringres = ErrorMessageHelper.getSendErrorResId(context, message.length);
			break;
		}
		holder.stateText.setText(stringres);

	}

	/**
	 * Shows the generic failure text without the state image or cancel icon.
	 */
	private void showCancelState(ComplexMessage message, ViewHolder holder) {

		holder.stateImage.setVisibility(View.GONE);
		if (holder.sendProgress.getVisibility() == View.VISIBLE) {
			holder.sendProgress.setVisibility(View.GONE);
		}

		if (holder.progressBar.getVisibility() == View.VISIBLE) {
			holder.sendProgress.setVisibility(View.GONE);
		}

		holder.stateText.setText(R.string.sendliststate_fail);
		holder.stateText.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing the instance makes the next getInstance build a fresh creator with a new icon
	 * loader.
	 */
	@Override
	public void release() {
		super.release();
		if (fileIcons != null) {
			fileIcons.release();
		}

		instance = null;

	}
}
