/*
 * Supplies operation entries, each an icon paired with a label taken from a string-array resource.
 * One of three load methods picks an icon set and its matching label array, and each ends by
 * notifying the list. The constructor loads the full five-entry set. The row count comes from the
 * icon array, so each label array has to hold at least as many strings as its icon set.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ui.worklog.R;

public class OperateAdapter extends BaseInflaterAdapter {
	
	private String[] mLabels = null;
	private int[] mIcons = null;
	
	public OperateAdapter(Context context) {
		this.context = context;
		this.inflater = obtainInflater(context);
		loadItems();
	}
	
	
	public void loadItems(){
		mIcons = new int[]{R.drawable.operate_plan, R.drawable.operate_record, R.drawable.operate_summary, R.drawable.operate_picture, R.drawable.operate_voice};
		mLabels = context.getResources().getStringArray(R.array.operate_item_text_cur);
		notifyDataSetChanged();
	}
	
	/**
	 * Where supplements are allowed two items (plan, supplement) show, otherwise one.
	 */
	public void loadItemsByPlanStatus() {
		// Reads the shared current task, which must already be set when this is called.
		if(WorkLogState.currentTask.keepAlive){
			mIcons = new int[]{R.drawable.operate_plan, R.drawable.operate_supp};
			mLabels = context.getResources().getStringArray(R.array.operate_item_text_before);
			notifyDataSetChanged();
		} else {
			loadItemsAfter();
		}
	}
	
	public void loadItemsAfter() {
		mIcons = new int[]{R.drawable.operate_plan};
		mLabels = context.getResources().getStringArray(R.array.operate_item_text_after);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Counts icons, not labels, so a longer label array only has its first entries shown.
		return mIcons.length;
	}
	
	@Override
	public Object getItem(int position) {
		return mIcons[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		OperateViewHolder o = null;
		
		// A fresh row keeps its two views in a holder tag, so a recycled row skips the lookups.
		if(convertView == null){
			o = new OperateViewHolder();
			view = inflater.inflate(R.layout.operate_item, null);
			o.mPicView = (TextView) view.findViewById(R.id.operate_pic);
			o.mTextView = (TextView) view.findViewById(R.id.operate_text);
			view.setTag(o);
		}else {
			view = convertView;
			o = (OperateViewHolder) view.getTag();
		}
		
		try {
			// If setting the icon runs out of memory, the row is still returned with its label and
			// no icon, instead of failing.
			o.mPicView.setBackgroundResource(mIcons[position]);
		} catch (OutOfMemoryError e) {
			o.mTextView.setText(mLabels[position]);
			return view;
		}

		o.mTextView.setText(mLabels[position]);
		
		return view;
	}
	
	class OperateViewHolder{
		TextView mPicView = null;
		TextView mTextView = null;
	}
	
	
}
