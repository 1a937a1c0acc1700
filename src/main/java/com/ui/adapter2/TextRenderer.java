/*
 * Renders ResultStatus items in a three-text row. createView inflates the row and tags it with a
 * TextViewHolder, or reuses a recycled row, and getView fills the time and text fields from the
 * status. Subclasses reuse createView for their own items, and a single instance lives until
 * reset() clears it.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ui.adapter.MultiTypeAdapter.ItemCreator;
import com.ui.worklog.R;

/**
 * 
 * 显示ResultStatus
 * 
 */
public class TextRenderer implements ItemCreator {

	private static TextRenderer instance = null;

	public static TextRenderer getInstance() {
		if (instance == null) {
			instance = new TextRenderer();
		}
		return instance;
	}

	public TextRenderer() {
	}

	/**
	 * A non-null view is returned as is, so callers read the holder already on its tag.
	 */
	public View createView(View convertView, LayoutInflater inflater) {
		TextViewHolder textViewHolder = null;

		if (convertView == null) {

			textViewHolder = new TextViewHolder();
			convertView = inflater.inflate(R.layout.type_text, null);
			textViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			textViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			textViewHolder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(textViewHolder);

		} else {
			textViewHolder = (TextViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object item, View convertView) {
		ResultStatus resultTxt = (ResultStatus) item;
		convertView = createView(convertView, inflater);
		TextViewHolder vh = (TextViewHolder) convertView.getTag();
		// Joins code and message with a dash, e.g. code 2 and message ok give 2-ok.
		vh.timeView.setText(resultTxt.code + "-" + resultTxt.message);
		vh.textView.setText(resultTxt.detail);

		return convertView;
	}

	class TextViewHolder {
		TextView titleView;
		TextView timeView;
		TextView textView;
	}

	@Override
	public void reset() {
		instance = null;
	}

}
