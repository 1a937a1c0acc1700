package com.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.GlobalConfig;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Contact list with two modes: mode 1 shows unread markers, any other mode shows selection state.
 */
public class UserListAdapter extends BaseInflaterAdapter {
	
	private ArrayList<SettingItem> users = null;
	
	private Drawable placeholder = null;
	
	/**
	 * Does not call notifyDataSetChanged; callers must refresh to apply a new mode.
	 */
	private int displayMode = 1;
	
	private Context ctx = null;
	
	private FileIconLoader imageLoader = null;
	
	public UserListAdapter(Context context) {
		this.inflater = obtainInflater(context);
		ctx = context;
		users = new ArrayList<SettingItem>();
		imageLoader = new FileIconLoader(context);
	}
	
	
	public void setUsers(ArrayList<SettingItem> users) {
		this.users.clear();
		this.users.addAll(users);
		notifyDataSetChanged();
	}
	
	public void appendUsers(ArrayList<SettingItem> users) {
		this.users.addAll(users);
		notifyDataSetChanged();
	}
	
	public void clearUsers() {
		this.users.clear();
		notifyDataSetChanged();
	}
	
	public void setDisplayMode(int mode) {
		displayMode = mode;
	}
	
	@Override
	public int getCount() {
		return users.size();
	}
	
	@Override
	public Object getItem(int position) {
		return users.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final SettingItem user = users.get(position);
		
		// Other users' counts are refreshed from the mapper cache on each bind; the current user's
		// order is kept.
		if (user.key != null && !user.key.equals(GlobalConfig.account.owner.userId)) {
			user.order = ModelMapper.getCachedCount(user.key);
		}
		
		UserViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new UserViewHolder();
			view = inflater.inflate(R.layout.userlist_item, null);
			viewHolder.headPic = (ImageView)view.findViewById(R.id.user_head_pic);
			viewHolder.nameView = (TextView)view.findViewById(R.id.user_name);
			viewHolder.progressBar = (ProgressBar)view.findViewById(R.id.user_progress);
			viewHolder.unreadView = (TextView)view.findViewById(R.id.unread_count);
			viewHolder.checkView = (TextView)view.findViewById(R.id.user_check);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (UserViewHolder)view.getTag();
		}
		// Rebound each time so a recycled row opens the user now shown.
		viewHolder.headPic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WorklogUtils.account.submitTask(user.key, user.value);
			}
		});
		
		bindCheckState(user, viewHolder);
		
		// user.key is dereferenced here without a null check, unlike above.
		if (user.key.equals(GlobalConfig.account.owner.userId)) {
			viewHolder.nameView.setText(R.string.title_text);
		} else {
			viewHolder.nameView.setText(user.value);
		}
		
		// Reset first so a recycled row does not keep a stale badge; this overrides the visibility
		// set by bindCheckState.
		viewHolder.unreadView.setVisibility(View.INVISIBLE);
		
		if (displayMode == 1) {
			// Matching syncTime shows an image badge instead of a count; otherwise a count shows
			// only when positive.
			if (user.key.equals(WorkLogState.currentWorkLog.jid)) {
				viewHolder.unreadView.setVisibility(View.VISIBLE);
				viewHolder.unreadView.setText(null);
				viewHolder.unreadView.setBackgroundResource(R.drawable.userlist_pic);
			} else if (user.order > 0) {
				viewHolder.unreadView.setVisibility(View.VISIBLE);
				viewHolder.unreadView.setText("" + user.order);
				viewHolder.unreadView.setBackgroundResource(R.drawable.unread_count_bg_grey);
			}
		}
		// 获取头像
		if (WorklogUtils.textCache.get(user.key) == null) {
			File file = new File(user.comment);
			if (!file.exists()) {
				WorklogUtils.account.sendMessage(user.key, user.value, null, 2);
			}
			WorklogUtils.textCache.put(user.key, user.key);
		}
		
		// Falls back to R.drawable.loconline until the avatar file is available.
		Drawable drawable = imageLoader.loadIcon(user.key, user.comment, R.drawable.loconline, true, WorklogUtils.maxItems);
		
		viewHolder.headPic.setBackgroundDrawable(drawable);
		return view;
	}
	
	/**
	 * The current user never shows check, progress or unread views.
	 */
	private void bindCheckState(SettingItem u, UserViewHolder vh) {
		if (u.key.equals(GlobalConfig.account.owner.userId)) {
			setViewVisibility(vh, false, false, false);
		} else {
			if (displayMode == 1) {
				setViewVisibility(vh, false, false, true);
				vh.unreadView.setText("" + u.order);
			} else {
				// 0 unselected, 1 selected, 2 loading, 3 no permission
				switch (u.level) {
				case 0:
					setViewVisibility(vh, true, false, false);
					vh.checkView.setBackgroundResource(R.drawable.check_off);
					break;
				case 1:
					setViewVisibility(vh, true, false, false);
					vh.checkView.setBackgroundResource(R.drawable.check_on);
					break;
				case 2:
					setViewVisibility(vh, false, true, false);
					break;
				case 3:
					setViewVisibility(vh, true, false, false);
					vh.checkView.setBackgroundResource(R.drawable.check_no_permission);
					break;
				}
			}
		}
	}
	
	private void setViewVisibility(UserViewHolder vh, boolean isCheckView, boolean isProgressVisible, boolean isUnreadVisible) {
		vh.checkView.setVisibility(isCheckView ? View.VISIBLE : View.GONE);
		vh.progressBar.setVisibility(isProgressVisible ? View.VISIBLE : View.GONE);
		vh.unreadView.setVisibility(isUnreadVisible ? View.VISIBLE : View.GONE);
	}
	
	class UserViewHolder{
		ImageView headPic = null;
		TextView nameView = null;
		ProgressBar progressBar = null;
		TextView unreadView = null;
		TextView checkView = null;
	}
	
	/**
	 * Matches by both key and value, not identity; returns -1 when null, empty or not found.
	 */
	public int indexOfUser(SettingItem user) {
		int index = -1;
		if (user == null || getCount() <= 0)
			return index;
		index = 0;
		for (SettingItem item : users) {
			if (item.key.equals(user.key) && item.value.equals(user.value)) {
				return index;
			}
			index++;
		}
		return -1;
	}
	
	/**
	 * Detaches the drawable callback, empties the list and icon cache, then refreshes so the view
	 * shows no rows.
	 */
	public void release() {
		if (placeholder != null)
			placeholder.setCallback(null);
		placeholder = null;
		users.clear();
		if (imageLoader != null)
			imageLoader.clearCache();
		notifyDataSetChanged();
	}
	 
}
