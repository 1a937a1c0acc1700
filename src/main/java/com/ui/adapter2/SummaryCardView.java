/*
 * Shows a summary entry as a text card: createView from TextRenderer supplies a view tagged with a
 * TextViewHolder, and getView sets the summary title, formats the entry time but hides it, and
 * shows the entry's location text.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.R;

public class SummaryCardView extends TextRenderer {
	private static SummaryCardView instance = null;

	public SummaryCardView() {
	}

	public static SummaryCardView getInstance() {
		if (instance == null) {
			instance = new SummaryCardView();
		}
		return instance;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object data, View convertView) {
		ReadyEntries content = (ReadyEntries) data;
		View cv = createView(convertView, inflater);
		TextViewHolder holder = (TextViewHolder) cv.getTag();
		holder.titleView.setText(R.string.text_title_summary);
		holder.timeView
				.setText(WorklogUtils.formatDateTime(context, content.time));
		holder.timeView.setVisibility(View.GONE);
		holder.textView.setText(content.location);
		return cv;
	}
	
	/**
	 * Besides the parent reset, clears the shared instance so the next getInstance builds a new
	 * one.
	 */
	@Override
	public void reset(){
		super.reset();
		instance = null;
	}
}
