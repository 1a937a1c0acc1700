package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The days of the shown user's logs in the date menu (newest pages added at the front, older ones at the
 * end); a row shows the day and its unread count.
 */
public class DateListAdapter extends BaseInflaterAdapter {

	private final ArrayList<DailyRecord> days = new ArrayList<DailyRecord>();

	public DateListAdapter(Context context) {
		this.context = context;
		this.inflater = obtainInflater(context);
	}

	public void setData(ArrayList<DailyRecord> records) {
		days.clear();
		days.addAll(records);
		notifyDataSetChanged();
	}

	public void prependData(ArrayList<DailyRecord> records) {
		days.addAll(0, records);
		notifyDataSetChanged();
	}

	public void appendData(ArrayList<DailyRecord> records) {
		days.addAll(records);
		notifyDataSetChanged();
	}

	public void clearData() {
		days.clear();
		notifyDataSetChanged();
	}

	public void release() {
		days.clear();
		context = null;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		DailyRecord day = days.get(position);
		String text = new SimpleDateFormat("yyyy-MM-dd").format(new Date(day.dayStartMillis));
		if (day.unreadCount > 0) {
			text += " (" + day.unreadCount + ")";
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
