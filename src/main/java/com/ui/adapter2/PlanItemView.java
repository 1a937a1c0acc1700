/*
 * Builds and tears down one plan page for a CountdownRecord. createView inflates the layout, wires
 * delete and finish buttons that call back into the hosting Context_Show, writes a padded target
 * time, renders the label in a WebView, then sets state text and button look in a fixed order
 * where later steps override earlier ones. release must run after the page is done with, since it
 * drops every view reference, destroys the WebView and cancels any open dialog.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.adapter.ViewFactory;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.Context_Show;
import com.ui.worklog.R;

import app.data.GlobalConfig;

public class PlanItemView implements ViewFactory.ViewCreator {
	Context_Show activity = null;
	private View rootView;
	LinearLayout contentLayout;
	private CountdownRecord plan;
	Button deleteButton = null;
	Button finishButton = null;
	TextView pastTimeToast = null;
	TextView stateView = null;
	private TextView timeView;
	ProgressBar progressBar = null;
	WebView webView = null;
	private WebSettings webSettings;
	private ConfirmDialog confirmDialog;

	/**
	 * The context must be a Context_Show and the payload a CountdownRecord, or the casts throw
	 * ClassCastException; the record is kept so the button listeners can pass it back later.
	 */
	@Override
	public View createView(Context context, LayoutInflater inflater, Object payload) {
		activity = (Context_Show) context;

		plan = (CountdownRecord) payload;
		rootView = inflater.inflate(R.layout.plan_page, null);

		contentLayout = (LinearLayout) rootView.findViewById(R.id.play_context);
		deleteButton = (Button) rootView.findViewById(R.id.plan_del);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is stored in a field so the OK listener can dismiss it and release
				// can cancel one still showing.
				confirmDialog = UiConfig.dialogFactory.createMessageDialog(activity, R.string.dialog_title_notify, R.string.dialog_msg_del_plan);
				confirmDialog.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						activity.commitItem(plan);

					}
				});
				UiConfig.dialogFactory.showDialog(confirmDialog);

			}
		});

		finishButton = (Button) rootView.findViewById(R.id.plan_finish);
		finishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips sortOrder: a record at 0 is committed with 1, and any other value is
				// committed with 0, so the same button marks a plan finished or unfinished.
				activity.commitItemAt(plan, plan.sortOrder == 0 ? 1 : 0);

			}
		});

		pastTimeToast = (TextView) rootView.findViewById(R.id.past_time_toast);

		progressBar = (ProgressBar) rootView.findViewById(R.id.plan_progress);
		stateView = (TextView) rootView.findViewById(R.id.play_state);
		timeView = (TextView) rootView.findViewById(R.id.plan_time);
		// Indices 1 and 2 get a leading zero when their value is under 10; index 2 is followed by
		// two spaces, the last part by nothing, every other part by a dash. Parts A, 3, 7, B, C
		// give A-03-07  B-C. A non-numeric part at index 1 or 2 throws NumberFormatException.
		String[] dateArray = WorklogUtils.getDateParts(context, plan.targetMillis, false);
		StringBuffer timeSb = new StringBuffer();
		timeSb.append(context.getResources().getString(R.string.plan_time_prefix));
		int length = dateArray.length;
		for (int i = 0; i < length; i++) {
			if (i == 1 || i == 2) {
				if (Integer.valueOf(dateArray[i]).intValue() < 10) {
					timeSb.append("0");
				}
			}
			timeSb.append(dateArray[i]);
			// With exactly three parts this branch wins over the last-part check, so the text ends
			// in two spaces.
			if (i == 2) {
				timeSb.append("  ");
			} else if (i == length - 1) {
				break;
			} else {
				timeSb.append("-");
			}

		}
		timeView.setText(timeSb.toString());
		// Sets the default visibilities first so the finished, kind and ownership checks below can
		// each hide only what they need.
		resetButtons();

		// Uses the application context, so the WebView does not hold the activity.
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
		// Angle brackets are escaped and newlines become br tags, so the label shows as plain text
		// with its line breaks.
		body.append(
				"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;padding-top:5px;padding-bottom:25px;\">").append(
				plan.label.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\n", "<br />")).append("</p></body></html>");
		webView.loadDataWithBaseURL("", body.toString(), "text/html", "UTF-8", "");
		// The weight of 17 stays while width and height are then replaced with WRAP_CONTENT.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 17);
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentLayout.addView(webView, params);

		// sortOrder 1 is the finished state; finished plans created before the last sync hide both
		// buttons and show the past-time notice instead.
		if (plan.sortOrder == 1) {
			setStateText(activity.getResources().getString(R.string.plan_state_has_finish), R.color.finish_color);
			boolean isPasted = plan.createdMillis < GlobalConfig.lastSyncTime;
			deleteButton.setVisibility(isPasted ? View.GONE : View.VISIBLE);
			finishButton.setVisibility(isPasted ? View.GONE : View.VISIBLE);
			pastTimeToast.setVisibility(isPasted ? View.VISIBLE : View.GONE);
			finishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.plan_check_unfinish),
					null);
			finishButton.setText(R.string.set_no_finish);
			finishButton.setBackgroundResource(R.drawable.plan_check_not_finish_selector);
			finishButton.setTextColor(activity.getResources().getColor(R.color.plan_del_text_color));
		} else {
			// A non-negative result reads as days remaining, a negative one as a delay shown by
			// its absolute value; for example -3 gives the delay text with 3 and the delay color.
			int diffDay = plan.daysUntil(GlobalConfig.lastSyncTime);
			int diffShow = Math.abs(diffDay);
			boolean isRemain = diffDay >= 0;
			setStateText(activity.getResources().getString(isRemain ? R.string.plan_state_remain : R.string.plan_state_delay) + " " + diffShow
					+ activity.getResources().getString(R.string.day_text), isRemain ? R.color.remain_color : R.color.delay_color);
			finishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.plan_check_finish), null);
			finishButton.setText(R.string.set_finish);
			finishButton.setBackgroundResource(R.drawable.plan_check_selector);
			finishButton.setTextColor(activity.getResources().getColor(R.color.white));
		}
		// Kind 1 runs after the state block, so its waiting text and progress bar replace the
		// finish button's text and drawable.
		switch (plan.kind) {
			default:
				break;
			case 1:
				showProgress(true);
				finishButton.setText(R.string.waiting);
				break;
		}

		// Runs last so it overrides every visibility set above: when the current work log's jid
		// differs from the account owner's userId, no action controls are shown.
		if (!WorkLogState.currentWorkLog.jid.equals(GlobalConfig.account.owner.userId)) {
			deleteButton.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
			pastTimeToast.setVisibility(View.GONE);
		}
		return rootView;
	}

	/**
	 * Always clears the finish button's drawables; the flag only decides whether the progress bar
	 * is shown.
	 */
	private void showProgress(boolean isFirst) {
		finishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		progressBar.setVisibility(isFirst ? View.VISIBLE : View.GONE);

	}

	private void resetButtons() {
		deleteButton.setVisibility(View.VISIBLE);
		finishButton.setVisibility(View.VISIBLE);
		pastTimeToast.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	private void setStateText(String text, int color) {
		stateView.setText(text);
		stateView.setTextColor(activity.getResources().getColor(color));
	}

	/**
	 * Removes the WebView from its layout before destroying it, then cancels a dialog still open;
	 * after this the listeners can no longer reach the activity or the record.
	 */
	@Override
	public void release() {
		activity = null;

		BitmapHelper.recycleButton(deleteButton);
		deleteButton = null;
		BitmapHelper.recycleButton(finishButton);
		finishButton = null;

		pastTimeToast = null;
		stateView = null;
		progressBar = null;
		timeView = null;
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}

		webSettings = null;
		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		if (confirmDialog != null) {
			confirmDialog.cancel();
			confirmDialog = null;
		}

		plan = null;
	}

}
