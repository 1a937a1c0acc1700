/*
 * Binds group entries into comment rows for a multi-type list. getView inflates or recycles a row
 * and its holder, chooses the head-line style by whether the item is wrapped in an ObjectHolder,
 * and passes the unwrapped GroupInfo to bindComment. bindComment fills the text, avatar, time and
 * more link, and asks the account at most once per owner for a missing avatar, tracked through the
 * shared text cache. One instance and one avatar loader serve all rows until reset() releases the
 * loader and drops the instance.
 */
package com.ui.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ui.adapter.FileIconLoader;
import com.ui.adapter.MultiTypeAdapter.ItemCreator;
import com.ui.model.ObjectHolder;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.MainActivity;
import com.ui.worklog.R;

import java.io.File;

public class CommentRenderer implements ItemCreator {

	/**
	 * Caches the row's child views on the row tag so recycled rows skip findViewById.
	 */
	class CommentViewHolder {
		ImageView picView = null;
		TextView nameView = null;
		TextView timeView = null;
		TextView contentView = null;
		TextView moreView = null;
		View voiceLayout = null;
		ImageView headLine = null;
	}

	/**
	 * Overwritten on every getView; the more-link listener reads it when clicked, not when bound.
	 */
	MainActivity activity;
	FileIconLoader imageLoader = null;

	private static CommentRenderer instance = null;

	private CommentRenderer() {
	}

	public static CommentRenderer getInstance() {
		if (instance == null) {
			instance = new CommentRenderer();
		}
		return instance;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object item, View convertView) {
		activity = (MainActivity) context;
		CommentViewHolder commentViewHolder = null;

		if (convertView == null) {
			// One loader is made on the first fresh row and shared by later rows until reset().
			if (imageLoader == null) {
				imageLoader = new FileIconLoader(context);
			}
			commentViewHolder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.type_comment_item_nomarl, null);
			commentViewHolder.picView = (ImageView) convertView.findViewById(R.id.comment_pic);
			commentViewHolder.nameView = (TextView) convertView.findViewById(R.id.comment_name);
			commentViewHolder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
			commentViewHolder.contentView = (TextView) convertView.findViewById(R.id.comment_context);
			commentViewHolder.moreView = (TextView) convertView.findViewById(R.id.more_context);
			commentViewHolder.headLine = (ImageView) convertView.findViewById(R.id.comment_head_line);
			commentViewHolder.voiceLayout = convertView.findViewById(R.id.comment_voice_layout);
			convertView.setTag(commentViewHolder);
		} else {
			commentViewHolder = (CommentViewHolder) convertView.getTag();
		}

		// Caps the name at half of the activity's first screen dimension, e.g. 1080 gives 540.
		commentViewHolder.nameView.setMaxWidth(activity.screenSize[0] / 2);

		// A wrapped item hides the dashed head line and is bound from its payload; a bare item
		// shows the dashed line.
		if (item instanceof ObjectHolder) {
			commentViewHolder.headLine.setVisibility(View.GONE);
			bindItem(((ObjectHolder) item).payload, commentViewHolder);
		} else {
			commentViewHolder.headLine.setBackgroundResource(R.drawable.dash_line);
			commentViewHolder.headLine.setVisibility(View.VISIBLE);
			bindItem(item, commentViewHolder);
		}

		return convertView;
	}

	private void bindItem(Object item, CommentViewHolder commentViewHolder) {
		// Items other than GroupInfo are not bound, so the row keeps whatever its views last held.
		if (item instanceof GroupInfo) {
			GroupInfo ci = (GroupInfo) item;
			commentViewHolder.voiceLayout.setVisibility(View.GONE);
			// Content shows here only when the group has no members, and bindComment may hide it
			// again when the color text is blank.
			commentViewHolder.contentView.setVisibility(ci.memberCount == 0 ? View.VISIBLE : View.GONE);
			bindComment(ci, commentViewHolder);
		}
	}

	private void bindComment(final GroupInfo group, CommentViewHolder holder) {
		
			if (group.color == null || group.color.trim().length() == 0){
				holder.contentView.setVisibility(View.GONE);
				
			}else {
				holder.contentView.setText(group.color);
			}
		

		holder.nameView.setText(group.description);

		Drawable bd = null;
		if (imageLoader != null) {
			bd = imageLoader.loadAvatarDrawable(group.ownerName, group.icon, R.drawable.loconline, true,
					WorklogUtils.maxItems);

		} else {
			bd = holder.contentView.getResources().getDrawable(R.drawable.loconline);
		}

		// request the avatar only once per user
		String usrId = WorklogUtils.textCache.get(group.ownerName);
		if (usrId == null) {
			File tmp = new File(group.icon);
			if (!tmp.exists()) {
				WorklogUtils.account.sendMessage(group.ownerName, group.description, null, 2);
			}
			WorklogUtils.textCache.put(group.ownerName, group.ownerName);
		}

		holder.picView.setBackgroundDrawable(bd);

		// The time is shown only when the member list is null or empty.
		if (group.members == null || group.members.size() <= 0) {
			holder.timeView.setText(WorklogUtils.formatDateTime(activity, group.createdAt));
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setVisibility(View.GONE);
		}

		holder.moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.sendComment(group);

			}
		});
		// The more link appears only when unreadCount is above 500, e.g. 501 shows it and 500
		// hides it.
		holder.moreView.setVisibility(group.unreadCount > 500 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void reset() {
		// The loader is released here; because the instance is dropped, the next getInstance()
		// builds a fresh renderer with its own loader.
		if (imageLoader != null) {
			imageLoader.release();
		}
		instance = null;
	}
}
