/*
 * Renders countdown records as plan rows that show the label and either a finished mark or a state
 * badge. The badge background tells whether the deadline is still ahead of or already behind
 * GlobalConfig.lastSyncTime. The show methods only restyle views of a holder that getView has
 * already filled, and one shared instance lives until reset().
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.GlobalConfig;

import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ui.adapter.MultiTypeAdapter.ItemCreator;
import com.ui.worklog.R;

public class PlanRenderer implements ItemCreator {

	/**
	 * Holds the row's label, finished image and state badge, and is attached as the row tag.
	 */
	class PlanViewHolder {
		TextView clipView = null;
		ImageView finishedImg = null; // 显示完成
		TextView stateView = null; // 显示剩余天数或逾期天数
	}

	private static PlanRenderer instance = null;

	public static PlanRenderer getInstance() {
		if (instance == null) {
			instance = new PlanRenderer();
		}
		return instance;
	}

	private PlanRenderer() {
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, Object item, View convertView) {

		CountdownRecord pi = (CountdownRecord) item;
		PlanViewHolder planViewHolder = null;
		if (convertView == null) {
			planViewHolder = new PlanViewHolder();
			convertView = inflater.inflate(R.layout.type_plan, null);
			planViewHolder.stateView = (TextView) convertView.findViewById(R.id.plan_state);
			planViewHolder.clipView = (TextView) convertView.findViewById(R.id.plan_clip_context);
			planViewHolder.finishedImg = (ImageView) convertView.findViewById(R.id.plan_state_finished_img);
			convertView.setTag(planViewHolder);
		} else {
			planViewHolder = (PlanViewHolder) convertView.getTag();
		}

		planViewHolder.clipView.setText(pi.label);
		// The label color is reset on every bind because showFinished changes it and rows are
		// recycled.
		planViewHolder.clipView.setTextColor(context.getResources().getColor(R.color.list_item_text_color));
		// A sortOrder of 1 marks a finished plan; any other value shows the badge.
		if (pi.sortOrder == 1) {
			showFinished(context, planViewHolder);
		} else {
			planViewHolder.finishedImg.setVisibility(View.GONE);
			planViewHolder.stateView.setVisibility(View.VISIBLE);
			// A daysUntil result of 0 picks the surplus style, and -1 picks the delayed one.
			if (pi.daysUntil(GlobalConfig.lastSyncTime) >= 0) {

				showSurplus(context, planViewHolder);
			} else {

				showDelayed(context, planViewHolder);
			}
		}

		return convertView;
	}

	private void showFinished(Context context, PlanViewHolder planViewHolder) {
		planViewHolder.clipView.setTextColor(context.getResources().getColor(R.color.plan_finish_context));

		planViewHolder.finishedImg.setVisibility(View.VISIBLE);
		planViewHolder.stateView.setVisibility(View.GONE);
	}

	/**
	 * Both badge styles use white text and differ only in their background.
	 */
	private void showDelayed(Context context, PlanViewHolder planViewHolder) {

		planViewHolder.stateView.setBackgroundResource(R.drawable.plan_item_state_delay_bg);
		planViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.white));

	}

	private void showSurplus(Context context, PlanViewHolder planViewHolder) {

		planViewHolder.stateView.setBackgroundResource(R.drawable.plan_item_state_surplus_bg);
		planViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.white));

	}

	@Override
	public void reset() {
		instance = null;
	}

}
