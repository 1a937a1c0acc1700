/*
 * Shows the two fixed rows of a settings screen. Row 0 offers deleting downloaded files and shows
 * the cache size in red between a prefix and a suffix. Row 1 offers clearing all work logs. The
 * context passed in must be the SetView screen, which supplies resources and receives each row's
 * click. clearItems drops the screen, resources and inflater, so no row may be drawn after it.
 */
package com.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.R;
import com.ui.worklog.SetView;

public class SetAdapter extends BaseInflaterAdapter{

	/**
	 * Only the length matters to the list: two rows, at positions 0 and 1.
	 */
	int[] values = { 0, 1 };
	
	private SetView setView = null;
	private Resources resources = null;
	
	public SetAdapter(Context context) {
		// Throws ClassCastException unless the context is a SetView.
		setView = (SetView)context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = setView.getResources();
	}
	
	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class SetViewHolder{
		TextView titleView = null;
		TextView contentView = null;
		Button clearButton = null;
	}

	public void refresh() {

	}

	/** Drops the screen it was made for (its onDestroy). */
	public void clearItems() {
		setView = null;
		resources = null;
		inflater = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SetViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new SetViewHolder();
			convertView = inflater.inflate(R.layout.set_layout, null);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.setview_item_context);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.setview_item_title);
			viewHolder.clearButton = (Button)convertView.findViewById(R.id.set_clear_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SetViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setView.showClearConfirm(position);
		}});
		
		switch (position) {
		case 0:
			viewHolder.clearButton.setText(R.string.del);
			viewHolder.titleView.setText(R.string.clear_downloadmemory);
			// setText replaces whatever a recycled row showed before. The appends below then build
			// prefix, cache size and suffix in this one text view.
			viewHolder.contentView.setText(resources.getString(R.string.memory_prefix));
			String account = WorklogUtils.account.getCacheSize();
			SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder(account);
			// The red span covers the whole cache-size string, from 0 to its length.
			spanStrBuilder.setSpan(new ForegroundColorSpan(setView.getResources().getColor(R.color.red)), 0, account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.contentView.append(spanStrBuilder);
            viewHolder.contentView.append(resources.getString(R.string.memory_suffix));
			// Made visible again because row 1 hides this view, and a row recycled from row 1
			// would otherwise stay hidden.
			viewHolder.contentView.setVisibility(View.VISIBLE);
			break;
		case 1:
			viewHolder.clearButton.setText(R.string.clear);
			viewHolder.titleView.setText(R.string.clear_allworklog);
			viewHolder.contentView.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

}
