package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;

/**
 * The rows of the log's choice dialog (take a photo, pick from the gallery): one text row an option.
 */
public class OptionsAdapter extends BaseInflaterAdapter {

	private String[] items = new String[0];

	public OptionsAdapter(Context context) {
		this.context = context;
		this.inflater = obtainInflater(context);
	}

	public void setItems(String[] items) {
		this.items = items == null ? new String[0] : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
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
		((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
		return convertView;
	}
}
