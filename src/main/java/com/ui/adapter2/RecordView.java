/*
 * Builds one read-only record page whose title, time line and body text depend on the runtime
 * subclass of the BaseRecord payload. createView picks those three values, renders the body in a
 * WebView with HTML escaping, and adds the created-at stamp; formatTime supplies the padded time
 * text. release detaches and destroys the WebView and drops the held references.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.management.model.BaseRecord;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ui.adapter.ViewFactory;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.Context_Show;
import com.ui.worklog.R;

public class RecordView implements ViewFactory.ViewCreator {
	private Context_Show activity = null;
	private View rootView;
	private LinearLayout contentLayout;
	private BaseRecord record;
	private TextView timeView;
	private WebView webView;
	private WebSettings webSettings;
	private TextView todayTimeView;
	private LinearLayout.LayoutParams layoutParams;
	private TextView titleView;

	/**
	 * The payload must be a BaseRecord and the context a Context_Show, or the casts throw
	 * ClassCastException.
	 */
	@Override
	public View createView(Context context, LayoutInflater inflater, Object payload) {
		activity = (Context_Show) context;
		record = (BaseRecord) payload;
		rootView = inflater.inflate(R.layout.record_page, null);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.record_context);

		timeView = (TextView) rootView.findViewById(R.id.record_time);
		titleView = (TextView) rootView.findViewById(R.id.record_title);
		// Stays empty for a plain BaseRecord, so the page shows no body text.
		String content = "";
		// Defaults used when no subclass matches: created-at time and the record title.
		String time = formatTime(record.createdAt);
		int titleRes = R.string.text_title_record;
		// For a ResultStatus the time line is replaced by its code and message joined with a dash,
		// not a formatted time.
		if (record instanceof ResultStatus) {
			ResultStatus r = (ResultStatus) record;
			content = r.detail;
			time = r.code + "-" + r.message;
		} else if (record instanceof ReadyEntries) {
			ReadyEntries e = (ReadyEntries) record;
			content = e.location;
			titleRes = R.string.text_title_summary;
		} else if (record instanceof TimeRange) {
			TimeRange r = (TimeRange) record;
			content = r.title;
			time = formatTime(r.startMillis);
			titleRes = R.string.text_title_addlog;
			titleView.setTextColor(activity.getResources().getColor(R.color.title_addlog_color));
		}
		titleView.setText(titleRes);
		timeView.setText(time);
		webView = new WebView(activity.getApplicationContext());
		webView.setScrollContainer(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		StringBuffer body = new StringBuffer();
		// Escaping angle brackets and turning newlines into br tags shows the content as plain
		// text; a null content would throw NullPointerException at the first replaceAll.
		body.append(
				"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;padding-top:5px;padding-bottom:25px;\">")
				.append(content.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\n", "<br />")).append("</p></body></html>");
		webView.loadDataWithBaseURL("", body.toString(), "text/html", "UTF-8", "");
		// The weight of 17 is kept while width and height are then set to WRAP_CONTENT.
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 17);
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentLayout.addView(webView, layoutParams);
		todayTimeView = (TextView) rootView.findViewById(R.id.today_time);
		// This stamp always comes from createdAt, even when the time line above shows something
		// else.
		todayTimeView.setText(WorklogUtils.formatDateTime(context, record.createdAt));
		return rootView;
	}

	/**
	 * Pads indices 1 and 2 below 10 with a zero, puts two spaces after index 2, a dash after other
	 * parts and nothing after the last: parts A, 3, 7, B, C give A-03-07  B-C. Needs activity set,
	 * so it is only valid during or after createView.
	 */
	private String formatTime(long time) {
		StringBuffer timeSb = new StringBuffer();
		String[] dateArray = WorklogUtils.getDateParts(activity, time, false);
		int length = dateArray.length;
		for (int i = 0; i < length; i++) {
			if (i == 1 || i == 2) {
				if (Integer.valueOf(dateArray[i]).intValue() < 10) {
					timeSb.append("0");
				}
			}
			timeSb.append(dateArray[i]);
			if (i == 2) {
				timeSb.append("  ");
			} else if (i == length - 1) {
				break;
			} else {
				timeSb.append("-");
			}

		}

		return timeSb.toString();
	}

	/**
	 * The WebView is removed from its parent before destroy so the layout holds no destroyed view.
	 */
	@Override
	public void release() {
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}

		record = null;
		rootView = null;
		timeView = null;
		timeView = null;

		webSettings = null;
		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		todayTimeView = null;
		layoutParams = null;
		activity = null;
	}

}
