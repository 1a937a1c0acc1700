/*
 * Renders a time-range item in the text-row layout that TextRenderer builds, with a fixed add-log
 * title in its own color and the range's title as the text. One shared instance is kept until
 * reset() clears it.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.R;

public class AddLogTitleRenderer extends TextRenderer {

	private static AddLogTitleRenderer instance = null;

	public AddLogTitleRenderer() {
	}

	public static AddLogTitleRenderer getInstance2() {
		if (instance == null) {
			instance = new AddLogTitleRenderer();
		}
		return instance;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object item, View convertView) {

		TimeRange timeRangeText = (TimeRange) item;

		// Reuses the parent's inflation and holder tagging, so the tag read below is the
		// TextViewHolder the parent attached.
		convertView = super.createView(convertView, inflater);
		TextViewHolder vh = (TextViewHolder) convertView.getTag();
		vh.titleView.setText(R.string.text_title_addlog);
		vh.titleView.setTextColor(context.getResources().getColor(R.color.title_addlog_color));
		vh.textView.setText(timeRangeText.title);
		// The formatted creation time is set but then hidden, so the row shows only the title and
		// the text.
		vh.timeView.setText(WorklogUtils.formatDateTime(context, timeRangeText.createdAt));
		vh.timeView.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public void reset() {
		super.reset();
		instance = null;
	}
}
