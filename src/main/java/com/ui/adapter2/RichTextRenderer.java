/*
 * Renders one file entry either as a summary row or, when the item comes wrapped in a SyncStatus,
 * as an attachment row under a comment. getView unwraps the item and picks a thumbnail: a fixed
 * icon, a loaded image or a file-type icon. It then styles the text, time, size and delete control
 * for the mode and sets the padding through the base factory. A missing task file triggers an
 * upload-state report, which the shared int cache limits to once per record and item type. One
 * instance and its lazily made image loader live until release().
 */
package com.ui.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.GlobalConfig;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.TaskItem;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter.FileIconLoader;
import com.ui.model.SyncStatus;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;

import java.io.File;

/**
 * 渲染出summary 还有attachments
 * 
 */
public class RichTextRenderer extends BasePaddedViewFactory {


	/**
	 * Row views cached on the tag; commentSizeView takes the place of fileSizeView in attachment
	 * rows.
	 */
	class RichTextViewHolder {
		ImageView picView = null;
		TextView picTimeView = null;
		TextView picTimeBottomView = null;
		TextView fileNameView = null;
		TextView fileSizeView = null;
		View segLine = null;
		ImageView deleteView = null;
		public TextView commentSizeView;
	}

	private static RichTextRenderer instance = null;
	/**
	 * Replaced on each getView and read by the delete listener at click time.
	 */
	private MainActivity activity ;

	public RichTextRenderer() {
	}

	public static RichTextRenderer getInstance() {
		if (instance == null) {
			instance = new RichTextRenderer();
		}
		return instance;
	}
	

	private FileIconLoader imageLoader = null;

	@Override
	public View getView(Context context, LayoutInflater inflater, Object item, View convertView) {

		activity = (MainActivity) context;

		ScheduleItem ti = null;
		boolean needShow = true;
		long createTime = 0;
		int isAttachment = 0;
		int needShowSeg = 1;

		// A SyncStatus supplies the plan, its own timestamp and whether to show that time, and
		// switches to attachment mode with no separator line; a bare ScheduleItem uses its
		// createdAt in summary mode.
		if (item instanceof SyncStatus) {
			SyncStatus status = (SyncStatus) item;
			ti = status.getPlan();
			needShow = status.isSynced();
			createTime = status.getTimestamp();
			needShowSeg = 0;
			isAttachment = 1;
		} else {
			ti = (ScheduleItem) item;
			createTime = ti.createdAt;
		}

		RichTextViewHolder richTextViewHolder = null;
		if (convertView == null) {
			richTextViewHolder = new RichTextViewHolder();
			convertView = inflater.inflate(R.layout.type_richtext_summary, null);
			richTextViewHolder.picView = (ImageView) convertView.findViewById(R.id.pic);
			richTextViewHolder.picTimeView = (TextView) convertView.findViewById(R.id.pic_time);
			richTextViewHolder.picTimeBottomView = (TextView) convertView.findViewById(R.id.pic_time_bottom);
			richTextViewHolder.fileNameView = (TextView) convertView.findViewById(R.id.file_name);
			richTextViewHolder.fileSizeView = (TextView) convertView.findViewById(R.id.file_size_text);
			richTextViewHolder.commentSizeView = (TextView) convertView.findViewById(R.id.comment_file_size_text);
			richTextViewHolder.segLine = convertView.findViewById(R.id.seg_line);
			richTextViewHolder.deleteView = (ImageView) convertView.findViewById(R.id.del_attment_img);
			convertView.setTag(richTextViewHolder);

		} else {
			richTextViewHolder = (RichTextViewHolder) convertView.getTag();
		}

		// Made on the first bind, whether or not the row is recycled, and kept for all later rows.
		if (imageLoader == null) {
			imageLoader = new FileIconLoader(context);
		}

		// The file name may take 62% of the first screen dimension, e.g. 1080 gives 669 after
		// truncation.
		int screenWidth = (int) (((MainActivity) context).computeScreenSize()[0] * 0.62);
		richTextViewHolder.fileNameView.setMaxWidth(screenWidth);
		richTextViewHolder.segLine.setVisibility(needShowSeg != 0 ? View.VISIBLE : View.GONE);

		// image has thumbnail
		if (ti instanceof TaskItem) {
			TaskItem ti2 = (TaskItem) ti;
			// Task items of type 70 get the fixed image icon; other tasks load from the path in
			// assignee, with a fallback path when assignee is null.
			if (ti.itemType == 70) {
				richTextViewHolder.picView.setBackgroundResource(R.drawable.file_type_jpg);
			} else {
				String url = ti2.assignee != null ? ti2.assignee : "no";
				File f = new File(url);
				if (!f.exists()) {
					// Reports only when the record has no cache entry or its cached type differs:
					// record 5 of type 3 is reported and cached as 3, a second bind skips it, and
					// a later type 4 reports again.
					if (WorklogUtils.intCache.containsKey(ti.recordId)) {
						int value = WorklogUtils.intCache.get(ti.recordId);
						if (ti.itemType != value) {
							WorklogUtils.account.uploadFileState(WorkLogState.currentWorkLog.jid,
									WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, ti.itemType, ti.recordId);
							WorklogUtils.intCache.put(ti.recordId, ti.itemType);
						}
					} else {
						WorklogUtils.account.uploadFileState(WorkLogState.currentWorkLog.jid,
								WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, ti.itemType, ti.recordId);
						WorklogUtils.intCache.put(ti.recordId, ti.itemType);
					}
				}

				Drawable bd = imageLoader.loadDrawable(ti.recordId, ((TaskItem) ti).assignee,
						R.drawable.file_type_jpg, false, -1);
				richTextViewHolder.picView.setBackgroundDrawable(bd);
			}
		} else {
			// Non-task items get a file-type icon, requested in mode 2 for attachments and mode 1
			// for summaries.
			richTextViewHolder.picView.setBackgroundDrawable(WorklogUtils.getFileIcon(imageLoader,
					isAttachment != 0 ? 2 : 1, ti.recordId, ti.content));
		}

		// Delete is hidden and rebound on every bind, so a recycled row does not keep the previous
		// item's state; summary mode may show it again below.
		richTextViewHolder.deleteView.setVisibility(View.GONE);
		final ScheduleItem clickedItem = ti;
		richTextViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.confirmDeleteAttachment(clickedItem);
			}
		});

		if (isAttachment != 0) {

			// setFlags replaces every paint flag, so anti-aliasing is switched back on right after
			// it.
			richTextViewHolder.fileNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			richTextViewHolder.fileNameView.setTextColor(context.getResources().getColor(
					R.color.list_annex_color));
			richTextViewHolder.fileNameView.getPaint().setAntiAlias(true);
			richTextViewHolder.picTimeView.setVisibility(View.GONE);

			if (needShow) {
				richTextViewHolder.picTimeBottomView.setText(WorklogUtils.formatDateTime(context,
						createTime));
				richTextViewHolder.picTimeBottomView.setVisibility(View.VISIBLE);
			} else {
				richTextViewHolder.picTimeBottomView.setVisibility(View.GONE);
			}
			setThumbSize(context, richTextViewHolder, R.dimen.comment_affix_pic_size);

			// For repeatCount 1 or 2 the dexist icon overrides the thumbnail chosen above, so this
			// step must follow the icon step.
			if (ti.repeatCount == 1 || ti.repeatCount == 2) {
				richTextViewHolder.picView.setBackgroundResource(R.drawable.file_type_dexist_summary);
			}
			richTextViewHolder.fileSizeView.setVisibility(View.GONE);
			richTextViewHolder.commentSizeView.setVisibility(View.VISIBLE);
			richTextViewHolder.commentSizeView
					.setText("(" + AppUtils.formatFileSize(ti.startTime) + ")");
			convertView.setBackgroundColor(context.getResources().getColor(R.color.comment_bg));
		} else {

			// Clears the underline that a recycled attachment row may carry.
			richTextViewHolder.fileNameView.getPaint().setUnderlineText(false);
			richTextViewHolder.fileNameView.setTextColor(context.getResources().getColor(
					R.color.list_item_text_color));
			richTextViewHolder.picTimeBottomView.setVisibility(View.GONE);
			richTextViewHolder.picTimeView.setVisibility(View.VISIBLE);
			richTextViewHolder.picTimeView.setText(WorklogUtils.formatDateTime(context, createTime));

			setThumbSize(context, richTextViewHolder, R.dimen.summary_affix_pic_size);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

			// Delete shows only on the viewer's own work log within one day of the last sync and
			// for repeatCount 0; repeatCount 1 or 2 swaps in the dexist icon, and other values
			// keep delete hidden as set above.
			if (activity.isSelf(WorkLogState.currentWorkLog.jid)
					&& WorkLogState.currentWorkLog.dailyRecord.isWithinOneDay(GlobalConfig.lastSyncTime)
					&& ti.repeatCount == 0) {
				richTextViewHolder.deleteView.setVisibility(View.VISIBLE);
			} else {
				if (ti.repeatCount == 1 || ti.repeatCount == 2) {
					richTextViewHolder.picView.setBackgroundResource(R.drawable.file_type_dexist_summary);
					richTextViewHolder.deleteView.setVisibility(View.GONE);
				} else if (ti.repeatCount == 3) {
					richTextViewHolder.deleteView.setVisibility(View.GONE);
				}
			}
			richTextViewHolder.commentSizeView.setVisibility(View.GONE);
			richTextViewHolder.fileSizeView.setVisibility(View.VISIBLE);
			// startTime is formatted as the file size, plain here and in parentheses for
			// attachments.
			richTextViewHolder.fileSizeView.setText(AppUtils.formatFileSize(ti.startTime));

		}

		richTextViewHolder.fileNameView.setText(ti.content);
		// Sum of the richtext padding, the comment head picture size and the comment padding, in
		// pixels.
		int itemPadding = (int) (context.getResources().getDimension(R.dimen.richtext_padding) + context
				.getResources().getDimension(R.dimen.comment_head_pic_size) + context.getResources()
				.getDimension(R.dimen.comment_padding));

		// Attachment rows are indented by that sum less 10 pixels; summary rows get 0, and the
		// flag tells the base factory whether this is summary mode.
		setItemPadding(isAttachment != 0 ? itemPadding - 10 : 0, isAttachment == 0, convertView);
		return convertView;
	}

	/**
	 * Makes the thumbnail square, with both sides taken from the given dimension resource.
	 */
	private void setThumbSize(Context context, RichTextViewHolder richTextViewHolder, int idPic) {
		ViewGroup.LayoutParams params = richTextViewHolder.picView.getLayoutParams();
		params.width = (int) context.getResources().getDimension(idPic);
		params.height = params.width;
		richTextViewHolder.picView.setLayoutParams(params);
	}

	@Override
	public void release() {
		// Releases the loader and drops the instance, so the next getInstance() builds a fresh
		// renderer and loader.
		if (imageLoader != null) {
			imageLoader.release();
		}
		instance = null;
	}
}
