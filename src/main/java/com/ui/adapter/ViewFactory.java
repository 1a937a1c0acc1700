/*
 * Picks a view creator for a record by its runtime class. Countdown records get a new
 * PlanItemView, and result, time-range and ready-entry records get a new RecordView. Any other
 * record, or null, gets null.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrarel.mobile.android.management.model.BaseRecord;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ui.adapter2.PlanItemView;
import com.ui.adapter2.RecordView;

public class ViewFactory {
	
	public interface ViewCreator{
		public View createView(Context context, LayoutInflater inflater, Object item);
		
		public void release();
	};
	
	public static ViewCreator createViewCreator(BaseRecord r){
		ViewCreator c = null;
		
		if (r instanceof CountdownRecord) {
			c = new PlanItemView();
		}
		
		// Checked after the countdown test, so a record that passes both tests gets a RecordView.
		if (r instanceof ResultStatus || 
				r instanceof TimeRange ||
				r instanceof ReadyEntries) {
			c = new RecordView();
		}
		
		return c;
	}
}
